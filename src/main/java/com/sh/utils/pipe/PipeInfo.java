/*
 * Carries state from step to step of an update chain; the last step reports curVersion.
 */
package com.sh.utils.pipe;

public class PipeInfo {
    /** 正在更新到的版本 */
    public String curVersion;
}
