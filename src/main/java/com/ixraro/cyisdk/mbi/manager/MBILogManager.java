/*
 * Queues analytics log writes onto one background thread. Each public print method checks the
 * context and the log directory name, then submits a task. That task builds the entry text with
 * the matching LogUtils content method and writes it through LogUtils.printLogContent under that
 * event's MBIConstant.LOGNAME file name. If the write returns false, the task rebuilds the text
 * and writes once more; exceptions are logged instead of propagating. init must run before any
 * print call, and onDestroy shuts the shared executor down, after which init must run again.
 */
package com.ixraro.cyisdk.mbi.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.log.MBILog;
import com.ixraro.cyisdk.mbi.util.LogUtils;
import com.ixraro.cyisdk.mbi.util.SPUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MBILogManager {

	/**
	 * Shared singleton logger, used both by the checks and by the worker tasks.
	 */
	private static MBILog log = MBILog.getInstance();

	/**
	 * Null until init and again after onDestroy; every print method calls execute on it without a
	 * null check, so a print made at those times throws NullPointerException on the caller's
	 * thread.
	 */
	private static ExecutorService pool = null;

	/**
	 * Calling it while a pool exists keeps that pool; after onDestroy it creates a new one.
	 */
	public static void init() {
		if (pool == null) {
			// With one worker, entries are written one at a time in the order they were queued,
			// and a slow task such as the adwords delay holds up every task behind it.
			pool = Executors.newSingleThreadExecutor();
		}
		log.d("MBILogManager init finish");
	}

	/**
	 * Returns null before init or after onDestroy; any task another class submits here waits
	 * behind the pending log writes.
	 */
	public static ExecutorService getExecutorService() {
		return pool;
	}

	/**
	 * Both conditions are checked on the caller's thread before anything is queued; if either
	 * fails, an error is logged and the event is dropped.
	 */
	private static boolean check(Context context) {
		if (context == null) {
			log.e("printLog context is null");
			return false;
		}

		// The same name forms the per-game folder in MBIConstant.DIR.
		if (TextUtils.isEmpty(MBIServiceManager.getLogDirName())) {
			log.e("MBIServiceManager.setLogDirName() is null");
			return false;
		}
		return true;
	}

	/**
	 * MBISDK Active
	 */
	public static void printActiveLog(final Context context) {
		if (!check(context)) {
			return;
		}
		// The Thread object serves only as a Runnable: the executor calls its run method on the
		// pool's worker and never starts it as a thread of its own.
		pool.execute(new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The content is built when the task runs on the worker, not at the moment
					// printActiveLog is called.
					String content = LogUtils.getActiveContent(context);

					boolean isSucceed = LogUtils.printLogContent(context, content,
							MBIConstant.LOGNAME.ACTIVE);
					// One retry: the content is rebuilt and written again, and the second result
					// is not checked, so a second failure is dropped.
					if (!isSucceed) {
						content = LogUtils.getActiveContent(context);
						LogUtils.printLogContent(context, content, MBIConstant.LOGNAME.ACTIVE);
					}
				} catch (Exception e) {
					// Any exception from building or writing ends only this task; it is logged
					// rather than thrown out of run.
					log.e(e);
				}
			}
		}));
	}

	/**
	 * MBISDK SDK Start
	 */
	public static void printSDKStartLog(final Context context) {
		// Follows the same check, queue, build, write and single-retry steps as printActiveLog,
		// using the sdkstart.log file name.
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String content = LogUtils.getSDKStartContent(context);

					boolean isSucceed = LogUtils.printLogContent(context, content,
							MBIConstant.LOGNAME.SDK_START);
					if (!isSucceed) {
						content = LogUtils.getSDKStartContent(context);
						LogUtils.printLogContent(context, content, MBIConstant.LOGNAME.SDK_START);
					}
				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * MBISDK Recharge But
	 */
	public static void printRechargeButLog(final Context context, final int rechargeResult,
			final float price, final String uid) {
		// The arguments are final, so the task sees the values passed at call time; rechargeResult
		// and price go to LogUtils unchanged.
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String content = LogUtils.getRechargeButContent(context, rechargeResult, price,
							uid);

					boolean isSucceed = LogUtils.printLogContent(context, content,
							MBIConstant.LOGNAME.RECHARGEBUT);
					if (!isSucceed) {
						content = LogUtils.getRechargeButContent(context, rechargeResult, price, uid);
						LogUtils.printLogContent(context, content, MBIConstant.LOGNAME.RECHARGEBUT);
					}
				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * MBISDK MBI投放-邀请 ： 邀请埋点
	 */
	public static void printInvitationButLog(final Context context, final String uid,
			final String locationId) {
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String content = LogUtils.getInvitationButContent(context, uid,
							locationId);

					boolean isSucceed = LogUtils.printLogContent(context, content,
							MBIConstant.LOGNAME.INVITATIONBUT);
					if (!isSucceed) {
						content = LogUtils.getInvitationButContent(context, uid,
								locationId);
						LogUtils.printLogContent(context, content, MBIConstant.LOGNAME.INVITATIONBUT);
					}
				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * MBISDK MBI投放-邀请
	 */
	public static void printInvitationLog(final Context context, final String invitationId,
			final int invitationNum, final String uid, final String locationId) {
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// invitationNum is passed through as given; this class does no range checks on
					// any argument.
					String content = LogUtils.getInvitationContent(context, invitationId,
							invitationNum, uid, locationId);

					boolean isSucceed = LogUtils.printLogContent(context, content,
							MBIConstant.LOGNAME.INVITATION);
					if (!isSucceed) {
						content = LogUtils.getInvitationContent(context, invitationId,
								invitationNum, uid, locationId);
						LogUtils.printLogContent(context, content, MBIConstant.LOGNAME.INVITATION);
					}
				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * Writes the stored referrer to the adwords log and clears it once written.
	 */
	public static void printAdwordsLog(final Context context) {
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Waits two seconds on the worker before reading the referrer, which blocks
					// every log task queued behind this one for that time.
					Thread.sleep(2000);
					// The referrer is read when the task runs, so a value stored during the delay
					// is still picked up.
					String str = SPUtils.getReferrerSP(context);
					// With no stored referrer, nothing is written and the stored value is left as
					// it is.
					if (TextUtils.isEmpty(str)) {
						return;
					}
					log.d("referrer:" + str);
					String content = LogUtils.getAdwordsContent(context, str);

					boolean isSucceed = LogUtils.printLogContent(context, content,
							MBIConstant.LOGNAME.ADWORDS);
					if (!isSucceed) {
						content = LogUtils.getAdwordsContent(context, str);

						isSucceed = LogUtils.printLogContent(context, content,
								MBIConstant.LOGNAME.ADWORDS);
						// The referrer is cleared only after a write succeeds, so if both attempts
						// fail it stays stored and a later call tries again.
						if (isSucceed) {
							SPUtils.setReferrerSP(context, "");
						}

					} else {
						SPUtils.setReferrerSP(context, "");
					}
				} catch (Exception e) {
					// An interrupted sleep also ends here, leaving the referrer untouched.
					log.e(e);
				}
			}
		}));
	}

	/**
	 * MBISDK GetToken
	 */
	public static void printGetTokenLog(final Context context, final String uid) {
		if (!check(context)) {
			return;
		}
		// uid is captured at call time and used for both attempts.
		pool.execute(new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String content = LogUtils.getTokenContent(context, uid);

					boolean isSucceed = LogUtils.printLogContent(context, content,
							MBIConstant.LOGNAME.TOKEN);
					if (!isSucceed) {
						content = LogUtils.getTokenContent(context, uid);
						LogUtils.printLogContent(context, content, MBIConstant.LOGNAME.TOKEN);
					}
				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * MBISDK BindPlatID 绑定平台帐号
	 */
	public static void printBindLog(final Context context, final String platformName,
			final String uid, final String status, final String SSOID,
			final String nickName, final String email, final String gender,
			final String ageRange) {
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The nine values are passed by position, so their order must match the
					// parameter order of getBindContent.
					String content = LogUtils.getBindContent(context, platformName, uid,
							status, SSOID, nickName, email, gender, ageRange);

					boolean isSucceed = LogUtils.printLogContent(context, content,
							MBIConstant.LOGNAME.BIND);
					if (!isSucceed) {
						content = LogUtils.getBindContent(context, platformName, uid,
								status, SSOID, nickName, email, gender, ageRange);
						LogUtils.printLogContent(context, content, MBIConstant.LOGNAME.BIND);
					}
				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * MBISDK UnBindPlatID 解除绑定
	 */
	public static void printUnBindLog(final Context context, final String platformName,
			final String uid, final String status, final String SSOID) {
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String content = LogUtils.getUnBindContent(context, platformName, uid,
							status, SSOID);

					boolean isSucceed = LogUtils.printLogContent(context, content,
							MBIConstant.LOGNAME.UNBIND);
					if (!isSucceed) {
						content = LogUtils.getUnBindContent(context, platformName, uid,
								status, SSOID);
						LogUtils.printLogContent(context, content, MBIConstant.LOGNAME.UNBIND);
					}

				} catch (Exception e) {
					log.e(e);
				}

			}
		}));
	}

	/**
	 * MBISDK ChangePlatID 切换平台帐号
	 */
	public static void printSwitchLog(final Context context, final String platformName,
			final String uid, final String status) {
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String content = LogUtils.getSwitchContent(context, platformName, uid,
							status);

					boolean isSucceed = LogUtils.printLogContent(context, content,
							MBIConstant.LOGNAME.SWITCH);
					if (!isSucceed) {
						content = LogUtils.getSwitchContent(context, platformName, uid,
								status);
						LogUtils.printLogContent(context, content, MBIConstant.LOGNAME.SWITCH);
					}
				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * Follows the same steps as the other print methods; the JSON text is handed to LogUtils
	 * without being parsed or validated here.
	 */
	public static void printGameEventLog(final Context context, final String gameEventJSONContent) {
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String content = LogUtils.getGameEventContent(context, gameEventJSONContent);

					boolean isSucceed = LogUtils.printLogContent(context, content,
							MBIConstant.LOGNAME.GAME);
					if (!isSucceed) {
						content = LogUtils.getGameEventContent(context, gameEventJSONContent);
						LogUtils.printLogContent(context, content, MBIConstant.LOGNAME.GAME);
					}
				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * MBISDK OpenBanner 弹窗
	 */
	public static void printBannerOpenLog(final Context context, final String id,
			final String uid, final String bannerId, final String isForced, final String isClick) {
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// isForced and isClick are strings and are passed through exactly as the
					// caller gives them.
					String content = LogUtils.getOpenBannerContent(context, id, uid, bannerId, isForced,
							isClick);

					boolean isSucceed = LogUtils.printLogContent(context, content,
							MBIConstant.LOGNAME.OPENBANNER);
					if (!isSucceed) {
						content = LogUtils.getOpenBannerContent(context, id, uid, bannerId, isForced,
								isClick);
						LogUtils.printLogContent(context, content, MBIConstant.LOGNAME.OPENBANNER);
					}
				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * MBISDK ClickBanner
	 */
	public static void printBannerClickLog(final Context context, final String id,
			final String uid, final String bannerId) {
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String content = LogUtils.getClickBannerContent(context, id, uid, bannerId);

					boolean isSucceed = LogUtils.printLogContent(context, content,
							MBIConstant.LOGNAME.CLICKBANNER);
					if (!isSucceed) {
						content = LogUtils.getClickBannerContent(context, id, uid, bannerId);
						LogUtils.printLogContent(context, content, MBIConstant.LOGNAME.CLICKBANNER);
					}
				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * MBISDK Share 分享
	 */
	public static void printShareLog(final Context context, final String locationId,
			final String platformName, final String uid) {
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Share, FinishShare and AskHelp take the same three arguments in the same
					// order, but each writes to its own log file.
					String content = LogUtils.getShareContent(context, locationId, platformName,
							uid);

					boolean isSucceed = LogUtils.printLogContent(context, content,
							MBIConstant.LOGNAME.SHARE);
					if (!isSucceed) {
						content = LogUtils.getShareContent(context, locationId, platformName,
								uid);
						LogUtils.printLogContent(context, content, MBIConstant.LOGNAME.SHARE);
					}
				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * MBISDK FinishShare 分享完成
	 */
	public static void printFinishShareLog(final Context context, final String locationId,
			final String platformName, final String uid) {
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String content = LogUtils.getFinishShareContent(context, locationId,
							platformName, uid);
					boolean isSucceed = LogUtils.printLogContent(context, content,
							MBIConstant.LOGNAME.FINISHSHARE);
					if (!isSucceed) {
						content = LogUtils.getFinishShareContent(context, locationId,
								platformName, uid);
						LogUtils.printLogContent(context, content, MBIConstant.LOGNAME.FINISHSHARE);
					}

				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * MBISDK AskHelp
	 */
	public static void printAskHelpLog(final Context context, final String locationId,
			final String platformName, final String uid) {
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String content = LogUtils.getAskHelpContent(context, locationId,
							platformName, uid);
					boolean isSucceed = LogUtils.printLogContent(context, content,
							MBIConstant.LOGNAME.ASKHELP);
					if (!isSucceed) {
						content = LogUtils.getAskHelpContent(context, locationId, platformName,
								uid);
						LogUtils.printLogContent(context, content, MBIConstant.LOGNAME.ASKHELP);
					}

				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * MBISDK AnswerHelp
	 */
	public static void printAnswerHelpLog(final Context context, final String locationId,
			final String platformName, final String uid, final String byHelpPlatformid) {
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// byHelpPlatformid is the one argument this method adds over printAskHelpLog.
					String content = LogUtils.getAnswerHelpContent(context, locationId,
							platformName, uid, byHelpPlatformid);
					boolean isSucceed = LogUtils.printLogContent(context, content,
							MBIConstant.LOGNAME.ANSWERHELP);
					if (!isSucceed) {
						content = LogUtils.getAnswerHelpContent(context, locationId,
								platformName, uid, byHelpPlatformid);
						LogUtils.printLogContent(context, content, MBIConstant.LOGNAME.ANSWERHELP);
					}

				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * MBISDK 页面埋点
	 */
	public static void printPageButLog(final Context context, final String pageLabel,
			final String buttonLabel, final String email,
			final String error) {
		if (!check(context)) {
			return;
		}
		pool.execute(new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// email and error are passed as given; this class neither masks nor checks
					// them.
					String content = LogUtils.getPageButContent(context, pageLabel, buttonLabel,
							email, error);
					boolean isSucceed = LogUtils.printLogContent(context, content,
							MBIConstant.LOGNAME.PAGEBUT);
					if (!isSucceed) {
						content = LogUtils.getPageButContent(context, pageLabel, buttonLabel,
								email, error);
						LogUtils.printLogContent(context, content, MBIConstant.LOGNAME.PAGEBUT);
					}

				} catch (Exception e) {
					log.e(e);
				}
			}
		}));
	}

	/**
	 * shutdown lets tasks already queued finish, and nulling the field means print calls fail
	 * until init runs again.
	 */
	public static void onDestroy() {
		if (pool != null) {
			pool.shutdown();
			// Dropping the reference lets a later init build a fresh executor instead of keeping
			// the shut-down one.
			pool = null;
		}
	}

}
