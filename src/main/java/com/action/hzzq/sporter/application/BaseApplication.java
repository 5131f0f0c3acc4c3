/*
 * An Application subclass that stores itself in a static field when the process starts, starts
 * CrashHandler, and sets up two image libraries. Fresco is configured for Java-only memory and
 * transcoding with native code disabled, and Universal Image Loader gets its default
 * configuration. getDaoSession opens the greenDAO database on first use and shares one session for
 * the life of the process.
 */
package com.action.hzzq.sporter.application;

import android.app.Application;
import android.content.Context;

import com.action.hzzq.sporter.crash.CrashHandler;
import com.action.hzzq.sporter.greendao.DaoMaster;
import com.action.hzzq.sporter.greendao.DaoSession;
import com.action.hzzq.sporter.util.Constant;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：崩溃处理，图片加载库初始化
 */
public class BaseApplication extends Application {

    /**
     * Assigned in onCreate, so it is null until the Application has been created.
     */
    public static BaseApplication baseApplication;
    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        baseApplication = this;
        CrashHandler.start();
        // Fresco 以纯 Java 方式运行（不加载本地库）
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build();
        // Fresco is initialized here, before any SimpleDraweeView such as those in the adapters is
        // inflated or given a URI.
        Fresco.initialize(this, config, null, false);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * 取得数据库会话（只创建一次）
     */
    public static DaoSession getDaoSession(Context context) {
        // The first caller's context opens the database. Later calls return the same session
        // whatever context they pass.
        if (daoSession == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, Constant.DB_FILENAME, null);
            daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        }
        return daoSession;
    }
}
