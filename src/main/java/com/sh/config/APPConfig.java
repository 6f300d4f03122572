/*
 * Singleton that maps the game onto directories under the app's external files area and holds the
 * JSON config read from disk. init must run first with a Context: it derives the game directory
 * from the game URL, copies the bundled base package from assets when no config file exists yet,
 * and then loads that config. updateVersion and updateBaseVersion change the config in memory
 * only, and cacheData writes it back to the file that reload reads.
 */
package com.sh.config;

import android.content.Context;
import android.content.res.AssetManager;

import com.sh.common.FileTool;
import com.sh.common.JSONConfig;
import com.sh.common.RegexTool;

import java.io.File;

/**
 * 配置类
 */

public class APPConfig {

    public final static String GAME_ID= "guhuozai";
    public final static String APP_ID= "YOUR_APP_ID";

    private static final APPConfig instance = new APPConfig();
    private JSONConfig baseConfig;

    private String docDir;
    private String gameDir;
    private String gameParentDir;

    public static APPConfig getInstance() {
        return instance;
    }

    public void init(Context context){
        // The path getters build on docDir, so it must be set before gameDir is derived.
        docDir= context.getExternalFilesDir("game").getAbsolutePath();

        // gameDir ends in a doubled slash because getFileDirByUrl already ends in one;
        // java.io.File drops it, so getParent returns the directory above the last URL segment,
        // e.g. preload/scheme/host#0A80/dir// gives preload/scheme/host#0A80, and gameParentDir
        // adds one slash.
        gameDir= getPreloadPath()+getFileDirByUrl(getGameUrl())+"/";
        gameParentDir = new File(gameDir).getParent()+"/";
        // 版本配置不存在时拷贝基础包
        File gameDirFile = new File(getGameDir());
        File versionConfig = new File(gameDirFile.getParent()+"/"+"config");
        // The config file in gameParentDir marks an installed base package; the copy has to come
        // before reload, which reads that file.
        if(!versionConfig.exists()){
            copyApp2GameDir(context.getAssets());
        }

        reload();
    }

    public void reload(){
        JSONConfig newCfg= JSONConfig.parse(FileTool.readFile(getGameParentDir() +"/"+ "config"));
        // The first call keeps the parsed file as is; later calls pass the fresh and the current
        // config to JSONConfig.reload and keep its result.
        if(baseConfig !=null){
            baseConfig = JSONConfig.reload(newCfg, baseConfig);
        }else{
            baseConfig = newCfg;
        }
    }

    /**
     * Each constant pairs the JSON key, which matches the constant name, with the type of its
     * value.
     */
    public enum APPConfigKey{
        username("username",String.class),version("version",String.class),debug("debug", Boolean.class),
        zipServer("zipServer",String.class),baseVersion("baseVersion",String.class),preBaseVersion("preBaseVersion",String.class)
        ,clientServer("clientServer",String.class),patch("patch", Boolean.class),platform("platform",Integer.class),
        qudao("qudao",String.class), channel("channel",String.class),ip("ip",String.class),logServer("logServer",String.class),
        appVersion("appVersion",Integer.class),screenleftMargin("screenleftMargin",Integer.class),screenBottomMargin("screenBottomMargin",Integer.class),
        screenTopMargin("screenTopMargin",Integer.class),screenrightMargin("screenrightMargin",Integer.class),cfgNum("cfgNum",Integer.class),deepFix("deepFix",Boolean.class),ssl("ssl",Boolean.class);
        private final String value;
        private final Class type;
        APPConfigKey(String value,Class type){
            this.value=value;
            this.type=type;
        }
        public String Value() {return value;}
        public Class Type() {return type;}
    }

    /**
     * Writes to the same path reload reads, so version updates survive a restart only after this
     * call.
     */
    public void cacheData(){
        FileTool.writeFile(baseConfig.toString(),getGameParentDir() +"/"+ "config");
    }


    public JSONConfig getBaseConfig() { return baseConfig;    }

    /**
     * 获取预加载目录
     */
    public String getPreloadPath() {
        return docDir+"/"+GAME_ID +"/preload"+"/";
    }

    /**游戏目录*/
    public String getGameDir(){
        return gameDir;
    }
    /**主游戏目录*/
    public String getGameParentDir() {
        return gameParentDir;
    }

    /**基础版本目录*/
    public String getBaseVersionDir(){
        File gameDirFile = new File(getGameDir());
        // Same directory that copyApp2GameDir fills as versionDir, since the parent of gameDir is
        // gameParentDir.
        return gameDirFile.getParent()+"/"+"baseVersion";
    }

    public void updateVersion(String version){
        baseConfig.add(APPConfig.APPConfigKey.version.Value(),version);
    }

    public void updateBaseVersion(String baseVersion){
        baseConfig.add(APPConfig.APPConfigKey.baseVersion.Value(),baseVersion);
    }

    /**
     * 通过url获取相对路径
     */
    public String getFileDirByUrl(String gameUrl){
        String removePath =  gameUrl.substring(0,gameUrl.lastIndexOf("/")+1);
        return    removePath.replaceFirst("://","/").replace(":","#0A");
    }


    /**
     * 拷贝基础包到公共的游戏目录
     */
    private void copyApp2GameDir(AssetManager assetManager){
        //拷贝版本号到主游戏目录
        String moveTargetDir= gameDir;
        String versionCfg =  FileTool.readAsset(assetManager,"config");
        JSONConfig baseConfig = JSONConfig.parse(versionCfg);
        String versionDir= gameParentDir+"/baseVersion";
        // The config asset goes to gameParentDir, and its presence makes init skip this copy on
        // later starts.
        FileTool.copyAsset("config",gameParentDir,assetManager);

        String configNumStr= FileTool.readAsset(assetManager,"game/cfgdata/configNum.json");
        configNumStr= RegexTool.get(configNumStr,"[^0-9]+");
        // The count is the asset text after RegexTool.get; if that is not a plain integer parseInt
        // throws NumberFormatException, and a count of 3 copies config0.json through config2.json.
        int configNum = Integer.parseInt(configNumStr);
        for(int index=0;index<configNum;index++){
            // Each asset is copied twice: into gameDir, and into the baseVersion directory beside
            // it.
            FileTool.copyAsset("game/cfgdata/config"+index+".json",moveTargetDir,assetManager);
            FileTool.copyAsset("game/cfgdata/config"+index+".json",versionDir,assetManager);
        }
        FileTool.copyAsset("game/cfgdata/map.dat",moveTargetDir,assetManager);
        FileTool.copyAsset("game/cfgdata/map.dat",versionDir,assetManager);
        FileTool.copyAsset("game/js/main.min.js",moveTargetDir,assetManager);
        FileTool.copyAsset("game/js/main.min.js",versionDir,assetManager);
        FileTool.copyAsset("game/resourceVersion.json",moveTargetDir,assetManager);
        FileTool.copyAsset("game/resourceVersion.json",versionDir,assetManager);
        FileTool.copyAsset("game/resource/default.res.json",moveTargetDir,assetManager);
        FileTool.copyAsset("game/resource/default.res.json",versionDir,assetManager);
        FileTool.copyAsset("game/resource/default.thm.json",moveTargetDir,assetManager);
        FileTool.copyAsset("game/resource/default.thm.json",versionDir,assetManager);
        FileTool.copyAsset("game/resource/defaultmobile.res.json",moveTargetDir,assetManager);
        FileTool.copyAsset("game/resource/defaultmobile.res.json",versionDir,assetManager);
    }

    public String getGameUrl() {
        // init turns this fixed URL into the game directory, so changing it moves where game files
        // and the config are kept.
        return "http://com.sh.fugu/game/index.html";
    }

}
