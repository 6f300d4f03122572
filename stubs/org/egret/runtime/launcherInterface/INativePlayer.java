package org.egret.runtime.launcherInterface;

/**
 * Stand-in for the Egret engine's player interface (the engine is not part of this project):
 * only the callback type the shell registers for the game's messages.
 */
public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
