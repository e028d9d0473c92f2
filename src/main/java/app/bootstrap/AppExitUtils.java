/*
 * Chooses which of four tools an exit dialog should offer and builds that dialog. Each tool has a
 * protect flag from BoostInfoManager. pickRandomOption starts at a random index and takes the
 * first tool whose flag is clear, or returns -1 when all four are set. buildDialogInfo turns that
 * index into texts, an icon and a listener: quit finishes the activity and go opens that tool's
 * screen. createExitDialog builds a new dialog from it, and showExitDialog refreshes an existing
 * one.
 */
package app.bootstrap;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.model.Wrappers;
import com.ralrobex.speed.operation.booster.android.m.c.CCActivity;
import com.ralrobex.speed.operation.booster.android.m.p.PBActivity2;
import com.ralrobex.speed.operation.booster.android.m.p.a.BSActivity;
import com.ralrobex.speed.operation.booster.android.m.s.JCActivity;
import com.ralrobex.speed.operation.booster.android.ma.BoostInfoManager;
import com.ralrobex.speed.operation.booster.android.ma.PermissionManager;

import org.greenrobot.eventbus.EventBus;

import java.util.Random;

public class AppExitUtils {
    private static String TAG = "AppExitUtils";

    /**
     * True when at least one of the four flags is clear, meaning at least one tool can still be
     * offered.
     */
    public static boolean isAnyNotInProtect() {
        boolean isInJunkProtect = BoostInfoManager.isInJunkProtect();
        boolean isInPhoneBoostProtect = BoostInfoManager.isInPhoneBoostProtect();
        boolean isBatteryInProtect = BoostInfoManager.isBatteryInProtect();
        boolean isCPUInProtect = BoostInfoManager.isCPUInProtect();
        return !isInJunkProtect || !isInPhoneBoostProtect || !isBatteryInProtect || !isCPUInProtect;
    }

    public static int pickRandomOption() {
        // Stays -1 when every tool is protected; otherwise the loop below returns from inside the
        // switch.
        int option = -1;
        if (!isAnyNotInProtect()) {
            option = -1;
        } else {
            int result = 0;
            boolean isInJunkProtect = BoostInfoManager.isInJunkProtect();
            boolean isInPhoneBoostProtect = BoostInfoManager.isInPhoneBoostProtect();
            boolean isBatteryInProtect = BoostInfoManager.isBatteryInProtect();
            boolean isCPUInProtect = BoostInfoManager.isCPUInProtect();
            DebugLogger.logMessage(TAG, "isInJunkProtect = " + isInJunkProtect + ", isInPhoneBoostProtect = " + isInPhoneBoostProtect + ", isBatteryInProtect = " + isBatteryInProtect + ", isCPUInProtect = " + isCPUInProtect);
            // Seeding with the clock makes the starting tool vary between calls; nextInt(4) gives
            // 0 to 3, matching the four cases.
            Random r = new Random(System.currentTimeMillis());
            result = r.nextInt(4);

            // 从随机位置开始，返回第一个不在保护期内的选项
            do {
                // Each protected case moves to the next index modulo 4 and loops, so the search
                // wraps around. Example: a start of 2 with battery and CPU protected and junk
                // clear goes 2, 3, 0 and returns 0. The modulo keeps result below 4, so the loop
                // ends only through a return.
                switch (result) {
                    case 0:
                        if (isInJunkProtect) {
                            ++result;
                            result %= 4;
                            break;
                        }
                        return result;
                    case 1:
                        if (isInPhoneBoostProtect) {
                            ++result;
                            result %= 4;
                            break;
                        }
                        return result;
                    case 2:
                        if (isBatteryInProtect) {
                            ++result;
                            result %= 4;
                            break;
                        }
                        return result;
                    case 3:
                        if (isCPUInProtect) {
                            ++result;
                            result %= 4;
                            break;
                        }
                        return result;
                    default:
                        break;
                }
            } while (result < 4);

            option = 0;
        }
        return option;
    }

    /**
     * Requires a non-null activity; true only while it is neither destroyed nor finishing.
     */
    public static boolean isActivityAlive(Activity activity) {
        return !activity.isDestroyed() && !activity.isFinishing();
    }

    /**
     * Reuses an existing dialog with a fresh random tool; when every tool is protected the dialog
     * keeps its previous content.
     */
    public static void showExitDialog(final Activity activity, ExitDialog dialog) {
        ExitDialog.Builder builder = buildDialogInfo(activity);
        if (builder != null) {
            dialog.refresh(builder);
        }

    }

    /**
     * Returns null when no tool can be offered or the activity is null, so callers must check
     * before showing.
     */
    public static ExitDialog createExitDialog(Activity activity) {
        ExitDialog.Builder builder = buildDialogInfo(activity);
        return builder != null ? builder.build() : null;
    }

    public static ExitDialog.Builder buildDialogInfo(final Activity activity) {
        ExitDialog.Builder builder = null;
        // This index picks which case below fills the dialog; -1 or a null activity leaves builder
        // null.
        int toolIndex = pickRandomOption();
        if (-1 != toolIndex && activity != null) {
            String quitText = null;
            String goText = null;
            String message = null;
            int iconRes = 0;
            ExitDialog.ExitDialogListener listener = null;
            Resources resources = activity.getResources();
            switch (toolIndex) {
                // All four cases share the same quit text and a quit action that finishes the
                // activity only if it is still alive.
                case 0:
                    quitText = resources.getString(R.string.o6);
                    goText = resources.getString(R.string.o5);
                    message = resources.getString(R.string.o1);
                    iconRes = R.drawable.tg;
                    listener = new ExitDialog.ExitDialogListener() {
                        @Override
                        public void onQuit() {
                            if (AppExitUtils.isActivityAlive(activity)) {
                                activity.finish();
                            }

                        }

                        @Override
                        public void onGo() {
                            // The screen opens, the click is logged and a tagged item 104 is
                            // posted only once PermissionManager calls onReady; until then the go
                            // button only dismisses the dialog.
                            PermissionManager.Holder.getInstance().runWithCheck(activity, 3, new PermissionManager.Callback() {
                                @Override
                                public void onReady() {
                                    activity.startActivity((new Intent()).setClass(activity, JCActivity.class).putExtra("source", "Main"));
                                    Analytics.logToolEvent("HomeCleanToolCli");
                                    EventBus.getDefault().post(new Wrappers.TaggedItem<>(104, null));
                                }
                            });
                        }
                    };
                    break;
                case 1:
                    quitText = resources.getString(R.string.o6);
                    goText = resources.getString(R.string.o3);
                    message = resources.getString(R.string.nz);
                    iconRes = R.drawable.tf;
                    listener = new ExitDialog.ExitDialogListener() {
                        @Override
                        public void onQuit() {
                            if (AppExitUtils.isActivityAlive(activity)) {
                                activity.finish();
                            }

                        }

                        @Override
                        public void onGo() {
                            // Same pattern as case 0, but through runBoostWithCheck, posting tag
                            // 105 instead of 104.
                            PermissionManager.Holder.getInstance().runBoostWithCheck(activity, new PermissionManager.Callback() {
                                @Override
                                public void onReady() {
                                    activity.startActivity((new Intent(activity, PBActivity2.class)).putExtra("source", "Main"));
                                    Analytics.logToolEvent("HomeBoostToolCli");
                                    EventBus.getDefault().post(new Wrappers.TaggedItem<>(105, null));
                                }
                            });
                        }
                    };
                    break;
                case 2:
                    quitText = resources.getString(R.string.o6);
                    goText = resources.getString(R.string.o2);
                    message = resources.getString(R.string.ny);
                    iconRes = R.drawable.te;
                    listener = new ExitDialog.ExitDialogListener() {
                        @Override
                        public void onQuit() {
                            if (AppExitUtils.isActivityAlive(activity)) {
                                activity.finish();
                            }

                        }

                        @Override
                        public void onGo() {
                            // Cases 2 and 3 start their screens directly, with no permission
                            // check, analytics call or event.
                            activity.startActivity((new Intent()).setClass(activity, BSActivity.class).putExtra("source", "Main"));
                        }
                    };
                    break;
                case 3:
                    quitText = resources.getString(R.string.o6);
                    goText = resources.getString(R.string.o4);
                    message = resources.getString(R.string.o0);
                    iconRes = R.drawable.th;
                    listener = new ExitDialog.ExitDialogListener() {
                        @Override
                        public void onQuit() {
                            if (AppExitUtils.isActivityAlive(activity)) {
                                activity.finish();
                            }

                        }

                        @Override
                        public void onGo() {
                            activity.startActivity((new Intent(activity, CCActivity.class)).putExtra("source", "Main"));
                        }
                    };
            }

            // Every case from 0 to 3 sets a listener, so this check fails only when the switch
            // receives another value.
            if (listener != null) {
                builder = (new ExitDialog.Builder(activity)).setQuitText(quitText).setGoText(goText).setMessage(message).setIconRes(iconRes).setListener(listener);
            }
        }

        return builder;
    }
}
