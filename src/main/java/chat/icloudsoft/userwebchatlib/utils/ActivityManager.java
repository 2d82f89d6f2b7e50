/*
 * Keeps two separate static registries of Activities, which know nothing of each other. One is a
 * list that addActivity fills and killBeforeActivity finishes and empties. The other is a stack
 * created on the first pushActivity; popping, reading the top, finishing everything or unwinding
 * to a given class all work on it. isBackground asks the system whether this app's process is in
 * the foreground.
 */
package chat.icloudsoft.userwebchatlib.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 描述：实际开发中无法避免一些特殊情况，所以我们需要一些通用和全局的东西来处理这些特殊情况。
 * 首先，现在有一个问题。假如我现在的应用程序开启了3个活动，分别为A，B和C。A是主活动，B是A的子活动，
 * C是B的子活动，这个时候我们不想一直按Back键来退出这个程序或者退回到A的活动中，怎么办呢？
 * 首先这个问题总结起来就是“随时随地的退出应用程序”。解决的方法就是要管理活动。解决的思路就是：创建集合保存活动，关闭的时候移除活动
 */
public class ActivityManager {
    private static final String TAG = "CustomActivityManager";

    /**
     * Static list that holds added Activities; finishing entries are dropped on each add and
     * the list is cleared when they are all finished.
     */
    private static ArrayList<Activity> mActivityArray = new ArrayList<>();
    /**
     * 添加新的Activity
     */
    public static void addActivity(Activity activity) {
        // Walks backwards so that removing index i does not shift entries not yet checked; with
        // three entries it checks 2, then 1, then 0.
        for (int i = mActivityArray.size() - 1; i >= 0; i--) {
            if (mActivityArray.get(i).isFinishing()) mActivityArray.remove(i);
        }
        mActivityArray.add(activity);
    }

    /**
     * 结束之前打开的所有Activity
     */
    public static void killBeforeActivity() {
        // Finishes every Activity that was added and then empties the list.
        for (Activity activity : mActivityArray) {
            activity.finish();
        }
        // Clearing after the loop drops the finished Activities, so a later call does not finish
        // them again.
        mActivityArray.clear();
    }

    public static void killBeforeActivity(Class<?> cls) {
        for (Activity activity : mActivityArray) {
        }
    }

    // 首次 pushActivity 时创建
    private static Stack<Activity> activityStack;

    //然后就是添加Activity到Stack中了。
    public static void pushActivity(Activity activity) {

        if (activityStack == null) {

            // Until this first push the stack is null, and the methods that use it return without
            // acting.
            activityStack = new Stack<Activity>();

        }
        activityStack.add(activity);
    }

    //有添加当然有移除了。
    public static void popActivity(Activity activity) {

        if (activity != null && activityStack != null) {

            // Removes the entry before finishing it, so currentActivity no longer returns an
            // Activity that is closing.
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * Removes the Activity from the stack without calling finish, which suits an Activity that is
     * already finishing; nothing happens if it was already popped.
     */
    public static void popStackActivity(Activity activity) {

        if (activity != null && activityStack != null) {

            // 防止已经pop了当前Activity而在finish的时候再次去出栈
            if (activityStack.contains(activity)) {
                activityStack.remove(activity);
            }
        }

    }

    // 返回当前Activity（堆栈中最后一个压入的）

    public static Activity currentActivity() {

        Activity activity = null;

        // Returns null if called before any pushActivity, because the stack is still null.
        if (activityStack != null && !activityStack.empty()) activity = activityStack.lastElement();

        // The top is the Activity most recently pushed and not yet removed; this is null when the
        // stack is empty.
        return activity;

    }

    /**
     * 结束应用栈中所有Activity
     */
    public static void killAllStack() {
        if (activityStack == null) return;
        // Finishes every stacked Activity and then clears the stack, leaving it empty but not
        // null.
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }

    public static boolean isBackground(Context context) {
        // 可以拿到OS中当前所有正在运行的进程
        android.app.ActivityManager activityManager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        for (android.app.ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcesses) {
            // Only the first process named after the package decides the result; any importance
            // other than IMPORTANCE_FOREGROUND counts as background.
            if (appProcessInfo.processName.equals(context.getPackageName())) {
                if (appProcessInfo.importance != android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // 后台
                    return true;
                } else {
                    // 前台
                    return false;
                }
            }
        }
        // When no process of this package is listed, the app is reported as not in the background.
        return false;
    }
    // 从栈顶起结束Activity，直到遇到指定类的Activity为止

    public static void popAllActivityExceptOne(Class cls) {

        // Pops and finishes from the top until the top's class equals cls exactly or the stack
        // runs out. With the stack A, B, C and cls A, C and then B are finished and A stays; if
        // cls is absent the stack is emptied.
        while (true) {

            Activity activity = currentActivity();

            if (activity == null) {

                break;

            }

            if (activity.getClass().equals(cls)) {

                break;

            }

            popActivity(activity);

        }

    }
}
