/*
 * Application subclass that stores itself in a static field when created, so any code can reach
 * the instance and its application context. It also sets up the global image loader with default
 * settings and uses PACKAGE_APP to tell the student build from the teacher build.
 */
package com.lorvitor.student;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局Application：保存实例与上下文，区分学生端与教师端，初始化图片加载
 */
public class MyApplication extends Application {
    /** 教师端 */
    public static final int APP_TEACHER = 1;
    /** 首页数据是否需要重新联网加载 */
    public static boolean isLoad;
    private static MyApplication instance;
    /** 0为学生端(默认)，APP_TEACHER为教师端 */
    public int PACKAGE_APP = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Dereferences instance, so this only works after onCreate has run.
        return instance.getApplicationContext();
    }

    public boolean isTeacher() {
        return PACKAGE_APP == APP_TEACHER;
    }
}
