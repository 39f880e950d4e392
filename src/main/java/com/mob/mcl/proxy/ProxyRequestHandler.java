/*
 * Routes the SDK's HTTP requests through a persistent link held by LinkManager, through a proxy
 * process reached via ApcManager, or directly with NetworkHelper, and answers APC messages sent
 * from other processes. init wires up both managers and starts a chain of delayed retries. Each
 * retry runs on the single-thread executor, tries a blocking connect in the main process, and
 * schedules the next attempt at growing delays. request and postRequest share one routing order:
 * exact-match whitelist, then link, then proxy, then direct. The initRunning flag keeps
 * startAsyncInit and waitForInit from connecting at the same time.
 */
package com.mob.mcl.proxy;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mob.MobSDK;
import com.mob.apc.APCMessage;
import com.mob.apc.MobAPC;
import com.mob.mcl.BusinessMessageListener;
import com.mob.mcl.MCLSDK;
import com.mob.mcl.callback.ApcHttpRequest;
import com.mob.mcl.callback.ApcManager;
import com.mob.mcl.d.b;
import com.mob.mcl.d.d_2;
import com.mob.mcl.link.LinkManager;
import com.mob.mcl.link.ReconnectManager;
import com.mob.tools.network.HttpResponseCallback;
import com.mob.tools.network.KVPair;
import com.mob.tools.network.NetworkHelper;
import com.mob.tools.network.StringPart;
import com.mob.tools.utils.Data;
import com.mob.tools.utils.Hashon;
import com.mob.tools.utils.ReflectHelper;
import com.mob.tools.utils.UIHandler;

import app.crypto2.StringDecoder;
import app.text.StringOutline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 代理请求处理器，处理通过 APC 发来的代理请求，并在长连接与直连 HTTP 之间路由业务请求。
 *
 * <h3>功能概述</h3>
 * <ul>
 *   <li>监听 APC 消息，处理链路探测、HTTP 请求与云端推送</li>
 *   <li>在长连接可用时通过 LinkManager 转发业务请求，否则降级为 APC 代理或直连 HTTP</li>
 *   <li>管理直连 URL 白名单，白名单内的请求始终走直连</li>
 *   <li>管理会话 Key 与时间戳</li>
 *   <li>连接失败时按递增间隔调度重试</li>
 * </ul>
 *
 * <h3>初始化流程</h3>
 * 通过 {@link #init(Context, String, String)} 方法完成初始化，其中会
 * 初始化 {@link ApcManager} 与 {@link LinkManager}，并调度首次连接尝试。
 *
 * <h3>请求处理流程</h3>
 * <ol>
 *   <li>检查 URL 是否在直连白名单中 → 是则直接 HTTP 请求</li>
 *   <li>检查长连接是否可用 → 是则通过 LinkManager 发送</li>
 *   <li>长连接不可用 → 通过 ApcManager.request() 请求代理</li>
 *   <li>代理失败 → 回退到直连 HTTP</li>
 * </ol>
 */
public class ProxyRequestHandler implements MobAPC.MobAPCMessageListener {

	/** 单线程执行器，用于异步连接等后台任务 */
	public static final ExecutorService executor = Executors.newSingleThreadExecutor();
	/** 连接进行中标志，防止并发连接 */
	public static final AtomicBoolean initRunning = new AtomicBoolean(false);

	/**
	 * 手动触发 SDK 启动，确保 APC 服务已就绪。
	 */
	public static void startSdk() {
		ensureStarted();
	}

	/**
	 * 确保 APC 已启动，检测是否存在可用服务实例，不存在则刷新服务列表
	 */
	private static void ensureStarted() {
		// The refresh is skipped whenever hasServices already reports an instance.
		if (!ApcManager.getInstance().hasServices()) {
			ApcManager.getInstance().refreshServices();
		}
	}

	/**
	 * 检测当前进程是否为 App 的主进程。
	 * 通过查找当前 PID 对应的进程名是否与包名一致来判断
	 * @return true 表示主进程
	 */
	public static boolean isMainProcess() {
		String processName = null;
		try {
			ActivityManager am = (ActivityManager) MobSDK.getContext()
					.getSystemService(StringDecoder.decode(""));
			// The process list is fetched by reflection on the ActivityManager, and a null list
			// counts as not the main process.
			List<ActivityManager.RunningAppProcessInfo> procInfos = (List<ActivityManager.RunningAppProcessInfo>) ReflectHelper
					.invokeInstanceMethod(am, StringDecoder.decode(""));
			if (procInfos == null) {
				return false;
			}
			// The loop keeps the last entry whose PID matches; an error on one entry is logged and
			// the scan goes on.
			for (ActivityManager.RunningAppProcessInfo proc : procInfos) {
				try {
					if (proc.pid == android.os.Process.myPid()) {
						processName = proc.processName;
					}
				} catch (Throwable t) {
					b.a().a(t);
				}
			}
		} catch (Throwable t) {
			b.a().a(t);
		}
		// The comparison ignores case, and any failure above leaves processName null, which
		// reports false.
		if (processName == null || !processName.equalsIgnoreCase(MobSDK.getContext().getPackageName())) {
			return false;
		}
		return true;
	}

	/** 直连 URL 白名单，白名单内的 URL 始终走直连 HTTP */
	private HashSet<String> directUrls;
	private NetworkHelper networkHelper;
	/**
	 * Taken from MobSDK at construction and replaced in init by the application context when one
	 * is given.
	 */
	private Context context;
	/**
	 * Used in both directions: it parses push payloads and proxy replies, and it serialises link
	 * responses and request payloads.
	 */
	private Hashon hashon;

	/**
	 * 尝试建立长连接：未就绪时交由后台线程连接，否则同步连接。
	 * 使用 initRunning 原子标志防止并发连接。
	 */
	private void startAsyncInit() {
		// getAndSet both tests and claims the flag. The early return sits before the try, so a
		// caller that did not claim the flag never clears it.
		if (initRunning.getAndSet(true)) {
			return;
		}
		try {
			if (!isMainProcess()) {
				return;
			}
			if (!LinkManager.getInstance().enabled) {
				return;
			} else {
				// When the link is not ready, the connect is queued on the executor and the method
				// returns at once; the finally block clears initRunning as soon as the task is
				// queued. The task connects with a 5000 ms limit and refreshes APC services if the
				// link is still unreachable.
				if (!LinkManager.getInstance().isReady()) {
					executor.execute(new Runnable() {
						@Override
						public void run() {
							try {
								if (!LinkManager.getInstance().isConnected()) {
									// Inside the task, addresses are refreshed only if the link is
									// still not ready.
									if (!LinkManager.getInstance().isReady()) {
										LinkManager.getInstance().refreshAddresses();
									}
									LinkManager.getInstance().connect(5000);
									if (!LinkManager.getInstance().reachable) {
										ProxyRequestHandler.startSdk();
									}
								}
							} catch (Throwable t) {
								// 后台连接失败时忽略
							}
						}
					});
					return;
				}
				// A ready link connects synchronously on the caller's thread with a 3000 ms limit;
				// on failure a message is logged and nothing is retried here.
				if (!LinkManager.getInstance().connect(3000)) {
					b.a().b(StringDecoder.decode(""));
					return;
				}
				// The return value is discarded, so the call only obtains the ReconnectManager
				// instance after a successful connect.
				ReconnectManager.getInstance();
			}
		} catch (Throwable t) {
			b.a().a(t);
		} finally {
			initRunning.set(false);
		}
	}

	/** 构造方法，初始化网络工具和 JSON 解析器 */
	public ProxyRequestHandler() {
		directUrls = new HashSet<String>();
		networkHelper = new NetworkHelper();
		hashon = new Hashon();
		context = MobSDK.getContext();
	}

	/**
	 * 添加直连 URL 白名单。
	 * 匹配此白名单的请求将始终走直连 HTTP，跳过所有代理和长连接转发。
	 *
	 * @param url 需要直连的 URL（完全匹配）
	 */
	public void addDirectUrl(String url) {
		// Matching uses exact string equality on the whole URL; in request the check runs before
		// query parameters are appended.
		directUrls.add(url);
	}

	/**
	 * 移除直连 URL 白名单中的指定 URL
	 * @param url 需要移除的 URL
	 */
	public void removeDirectUrl(String url) {
		directUrls.remove(url);
	}

	/**
	 * 处理接收到的 APC 消息，根据消息类型调度不同的处理逻辑。
	 *
	 * 支持的消息类型：
	 * <ul>
	 *   <li>1 — 检查长连接状态</li>
	 *   <li>2 — 发起 HTTP 请求</li>
	 *   <li>9004 — 云端推送（消息分发）</li>
	 * </ul>
	 */
	@Override
	public APCMessage onMessageReceive(String name, APCMessage msg, long sourceId) {
		b.a().b(StringDecoder.decode("") + msg + StringDecoder.decode("") + name);
		APCMessage reply = null;
		// A null msg gives a null reply. Types 1 and 2 get a reply with the same what, 9004 keeps
		// an empty reply that is filled below, and every other type is answered with null.
		if (msg != null) {
			reply = new APCMessage();
			reply.what = msg.what;
			// 判断请求类型
			if (msg.what == 1) {
				// 链路探测请求
				Bundle result = new Bundle();
				// Answers with the link's availability as a boolean.
				boolean available = LinkManager.getInstance().isAvailable();
				result.putBoolean(StringDecoder.decode(""), available);
				reply.data = result;
			} else if (msg.what == 2) {
				Bundle data = msg.data;
				// Fields are copied out of the Bundle into an ApcHttpRequest parked on reply.obj,
				// which the second stage below reads; int keys that are missing read as 0 through
				// Bundle.getInt.
				ApcHttpRequest requestParams = new ApcHttpRequest();
				if (data != null) {
					requestParams.method = data.getString(StringDecoder.decode(""));
					requestParams.url = data.getString(StringDecoder.decode(""));
					requestParams.body = data.getString(StringDecoder.decode(""));
					requestParams.retryCount = data.getInt(StringDecoder.decode(""));
					requestParams.postData = data.getString(StringDecoder.decode(""));
					requestParams.readTimeout = data.getInt(StringDecoder.decode(""));
					requestParams.connectionTimeout = data.getInt(StringDecoder.decode(""));
				}
				reply.obj = requestParams;
			} else if (msg.what != 9004) {
				reply = null;
			}
		}

		if (reply != null) {
			try {
				// Second stage: an ApcHttpRequest on reply.obj marks a type 2 message.
				if (reply.obj != null && reply.obj instanceof ApcHttpRequest) {
					// 发起Http请求
					final ApcHttpRequest requestParams = (ApcHttpRequest) reply.obj;
					NetworkHelper.NetworkTimeOut networkTimeOut = new NetworkHelper.NetworkTimeOut();
					networkTimeOut.readTimout = requestParams.readTimeout;
					networkTimeOut.connectionTimeout = requestParams.connectionTimeout;
					// The method is compared with two decoded strings in turn; the first branch
					// posts and the second gets, and a method matching neither sends no request
					// and leaves reply.obj set.
					if (StringDecoder.decode("").equals(requestParams.method)) {
						// reply.obj is cleared before posting, and the HTTP response goes to the
						// callback that ApcManager builds around this reply rather than into the
						// return value.
						reply.obj = null;
						// Passing true skips the whitelist and turns off fallback, so a request
						// from another process is tried only over the long link and is never
						// handed on to another APC proxy.
						postRequest(true, requestParams.url, ApcHttpRequest.decodeBody(requestParams.body),
								new StringPart().append(requestParams.postData),
								requestParams.retryCount, ApcManager.getInstance().createCallback(reply), networkTimeOut);
					} else if (StringDecoder.decode("").equals(requestParams.method)) {
						// The GET is answered synchronously: the response text goes into
						// reply.data, and a null response leaves data unset.
						KVPair<String> response = request(true, requestParams.url, ApcHttpRequest.decodeBody(requestParams.body),
								null, networkTimeOut);
						if (response != null) {
							Bundle replyData = new Bundle();
							replyData.putString(StringDecoder.decode(""), (String) response.value);
							reply.data = replyData;
						}
					}
				} else if (reply.what == 9004) {
					// 处理Cloud Push
					String cipherText = msg.data.getString(StringDecoder.decode(""));
					// An empty ciphertext returns the bare reply with no data.
					long msgId = msg.data.getLong(StringDecoder.decode(""));
					if (TextUtils.isEmpty(cipherText)) {
						return reply;
					}
					try {
						// The ciphertext is decrypted with a hash taken from the link and then
						// parsed as JSON; int fields that are missing default to 0 through
						// LinkManager.getInt.
						String keyHash = LinkManager.getInstance().computeKeyHash();
						String payload = LinkManager.getInstance().decryptPayload(keyHash, cipherText);
						HashMap<String, Object> msgMap = hashon.fromJson(payload);
						String pkgName = (String) msgMap.get(StringDecoder.decode(""));
						int protoKey = LinkManager.getInt(msgMap, StringDecoder.decode(""), 0);
						int needACK = LinkManager.getInt(msgMap, StringDecoder.decode(""), 0);
						boolean needAck = (needACK == 1);
						int toDevice = LinkManager.getInt(msgMap, StringDecoder.decode(""), 0);
						String body = (String) msgMap.get(StringDecoder.decode(""));
						boolean needReconnect = false;
						// Target values 1 and 2 go to dispatchMessage, and its int result is
						// returned. Any other value, including the default 0, goes to
						// notifyListeners, and its boolean result is returned as 1 or 0. Both
						// replies carry needAck, which is true only when the field equals 1.
						if (toDevice == 1 || toDevice == 2) {
							Bundle params = new Bundle();
							params.putString(StringDecoder.decode(""), body);
							params.putString(StringDecoder.decode(""), pkgName);
							params.putLong(StringDecoder.decode(""), msg.data.getLong(StringDecoder.decode("")));
							params.putInt(StringDecoder.decode(""), protoKey);
							params.putInt(StringDecoder.decode(""), toDevice);
							int result = LinkManager.getInstance().dispatchMessage(params);
							Bundle replyData = new Bundle();
							replyData.putBoolean(StringDecoder.decode(""), needAck);
							replyData.putInt(StringDecoder.decode(""), result);
							reply.data = replyData;
						} else {
							needReconnect = LinkManager.getInstance().notifyListeners(msgId, pkgName, protoKey, toDevice, body);
							Bundle replyData = new Bundle();
							replyData.putBoolean(StringDecoder.decode(""), needAck);
							replyData.putInt(StringDecoder.decode(""), needReconnect ? 1 : 0);
							reply.data = replyData;
						}
					} catch (Throwable t) {
						// A decrypt or parse failure is logged, and the reply goes back without
						// data.
						b.a().a(t);
					}
				}
			} catch (Throwable t) {
				b.a().a(t);
			}
		}
		return reply;
	}


	/**
	 * 获取长连接会话 Key，未初始化时先行初始化。
	 *
	 * @return 当前会话 Key
	 */
	public static String getSessionKey() {
		// Both session getters read LinkManager fields directly after ensureUuid, and startSession
		// overwrites the same fields.
		LinkManager.getInstance().ensureUuid();
		return LinkManager.getInstance().uuid;
	}

	/**
	 * 获取会话时间戳，未初始化时先行初始化。
	 *
	 * @return 会话时间戳
	 */
	public static long getSessionTimestamp() {
		LinkManager.getInstance().ensureUuid();
		return LinkManager.getInstance().uuidTimestamp;
	}

	/**
	 * 初始化代理请求处理器。
	 *
	 * <p>初始化过程包括：
	 * <ol>
	 *   <li>初始化 ApcManager 并注册本消息监听器</li>
	 *   <li>初始化 LinkManager（长连接管理器）</li>
	 *   <li>触发立即重试连接（delay=0）</li>
	 * </ol>
	 *
	 * @param context 应用上下文
	 * @param appKey App Key
	 * @param appSecret App Secret
	 */
	public void init(Context context, String appKey, String appSecret) {
		b.a().b(StringDecoder.decode(""));
		if (context != null) {
			// A null context keeps the one taken from MobSDK in the constructor.
			this.context = context.getApplicationContext();
		}
		// This handler is registered as the APC listener before LinkManager is set up, and the
		// retry chain starts only after both, with attempt 0 and no delay.
		ApcManager.getInstance().init(this.context, this);
		LinkManager.getInstance().init(this.context, appKey, appSecret);
		d_2.a(false);
		scheduleRetry(0, 0);
	}

	/**
	 * 调度延迟重试，通过 UIHandler 定时触发后台重试任务。
	 *
	 * @param attempt 当前重试次数
	 * @param delay 延迟秒数
	 */
	private void scheduleRetry(final int attempt, int delay) {
		// The delay is given in seconds and converted to milliseconds. When the message fires, the
		// work is moved onto the single-thread executor instead of running on the handler's
		// thread.
		UIHandler.sendEmptyMessageDelayed(0, delay * 1000, new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				executor.execute(new RetryTask(ProxyRequestHandler.this, attempt));
				return false;
			}
		});
	}

	/**
	 * 执行重试逻辑，尝试建立长连接，失败时按递增间隔调度下一次重试。
	 *
	 * @param handler 代理请求处理器实例
	 * @param attempt 当前尝试次数
	 */
	public static void runRetry(ProxyRequestHandler handler, int attempt) {
		// Attempts 0 to 5 run, and 6 or more end the chain. Because only attempts 0 to 4
		// reschedule, scheduleRetry(5, 0) from request or postRequest runs one last attempt that
		// schedules nothing further.
		if (attempt >= 6) {
			return;
		}
		// A process other than the main one stops here once an APC service is known.
		if (!isMainProcess() && ApcManager.getInstance().hasServices()) {
			return;
		}
		// 等待初始化
		if (waitForInit(5000)) {
			// A successful connect ends the chain. waitForInit also returns false when another
			// connect holds initRunning, so the chain goes on in that case.
			return;
		}
		if (LinkManager.getInstance().needsRefresh()) {
			return;
		}
		// The delays after attempts 0 to 4 are 10, 30, 60, 180 and 300 seconds, so attempt 5
		// starts about 580 s after attempt 0, plus the connect time of each attempt.
		if (attempt == 0) {
			// 第一次尝试
			handler.scheduleRetry(attempt + 1, 10);
		} else if (attempt == 1) {
			// 第二次尝试
			handler.scheduleRetry(attempt + 1, 30);
		} else if (attempt == 2) {
			// 第三次尝试
			handler.scheduleRetry(attempt + 1, 60);
		} else if (attempt == 3) {
			// 第四次尝试
			handler.scheduleRetry(attempt + 1, 180);
		} else if (attempt == 4) {
			// 第五次尝试
			handler.scheduleRetry(attempt + 1, 300);
		}
	}

	/**
	 * 在主进程中同步尝试建立长连接（带超时）。
	 *
	 * @param timeoutMs 等待超时时间（毫秒）
	 * @return true 表示连接成功
	 */
	private static boolean waitForInit(int timeoutMs) {
		// Returns false without trying when another thread holds initRunning.
		if (initRunning.getAndSet(true)) {
			return false;
		}
		try {
			if (isMainProcess()) {
				// Addresses are refreshed before enabled is checked, the reverse of the order in
				// startAsyncInit.
				LinkManager.getInstance().refreshAddresses();
				if (!LinkManager.getInstance().enabled) {
					return false;
				} else {
					if (!LinkManager.getInstance().isReady()) {
						b.a().b(StringDecoder.decode(""));
						ensureStarted();
						return false;
					}
					if (!LinkManager.getInstance().connect(timeoutMs)) {
						b.a().b(StringDecoder.decode(""));
						ensureStarted();
						return false;
					}
					ReconnectManager.getInstance();
					// Both branches return true: a link that is connected but unreachable still
					// counts as success, and APC services are refreshed as an extra step.
					if (!LinkManager.getInstance().reachable) {
						ensureStarted();
						return true;
					}
					return true;
				}
			} else {
				ensureStarted();
			}
		} catch (Throwable t) {
			b.a().a(t);
		} finally {
			initRunning.set(false);
		}
		return false;
	}

	/**
	 * 发起 GET 请求，优先走直连白名单和长连接，必要时降级到 APC 代理。
	 *
	 * <p>请求路由策略：
	 * <ol>
	 *   <li>forceDirect 为 false 且 URL 在直连白名单中 → 直连 HTTP</li>
	 *   <li>长连接可用且请求成功 → 返回长连接响应</li>
	 *   <li>forceDirect 为 true → 不再降级，返回 null</li>
	 *   <li>否则通过 APC 代理请求，失败时回退到直连 HTTP</li>
	 * </ol>
	 *
	 * @param forceDirect 为 true 时跳过直连白名单，且不降级到 APC 代理或直连 HTTP
	 * @param url 请求 URL
	 * @param params 查询参数，拼接到 URL 上
	 * @param headers 请求头
	 * @param networkTimeOut 超时设置
	 * @return 请求结果键值对
	 */
	public KVPair<String> request(boolean forceDirect, String url, ArrayList<KVPair<String>> params,
			ArrayList<KVPair<String>> headers, NetworkHelper.NetworkTimeOut networkTimeOut) throws Throwable {
		// The bare url is compared before parameters are added; forceDirect skips this check.
		if (!forceDirect && directUrls != null) {
			Iterator<String> urlItr = directUrls.iterator();
			while (urlItr.hasNext()) {
				String tmp = urlItr.next();
				if (url.equals(tmp)) {
					String ret = networkHelper.httpGet(url, params, headers, networkTimeOut);
					return new KVPair<String>(StringDecoder.decode(""), ret);
				}
			}
		}

		// Each name and value is URL-encoded and the pairs are joined with &; a null value becomes
		// empty, so a=1 and b=null give "a=1&b=". The query string is attached to url through
		// StringOutline, and params is cleared so that later direct calls send the parameters only
		// inside the URL.
		if (params != null) {
			StringBuilder sb = new StringBuilder();
			for (KVPair<String> param : params) {
				String name = Data.urlEncode(param.name, StringDecoder.decode(""));
				String value = (param.value != null ? Data.urlEncode((String)param.value, StringDecoder.decode("")) : "");
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(name).append('=').append(value);
			}
			String qString = sb.toString();
			if (qString.length() > 0) {
				url = StringOutline.concat("", StringOutline.builder(url), qString);
			}
			params = null;
		}

		// If the link is available but not connected, startAsyncInit may connect synchronously or
		// only queue a background attempt, so the second isConnected check decides whether the
		// link is used.
		if (LinkManager.getInstance().isAvailable()) {
			if (!LinkManager.getInstance().isConnected()) {
				startAsyncInit();
			}
			if (LinkManager.getInstance().isConnected()) {
				// Sent as business type 1004 with the read timeout, and the request headers go
				// into the params slot of the JSON payload.
				HashMap<String, Object> response = LinkManager.getInstance().sendBusinessRequest(
						1004, networkTimeOut.readTimout,
						buildRequestJson(StringDecoder.decode(""), url, headers, null));
				// A null link response falls back to a direct GET unless forceDirect is set; with
				// forceDirect it falls through to the null return below.
				if (response == null) {
					if (!forceDirect) {
						String ret = networkHelper.httpGet(url, params, headers, networkTimeOut);
						return new KVPair<String>(StringDecoder.decode(""), ret);
					}
				} else {
					String ret = hashon.fromHashMap(response);
					return new KVPair<String>(StringDecoder.decode(""), ret);
				}
			}
		}

		// Callers that pass forceDirect, such as the APC handler above, get null instead of a
		// proxy request.
		if (forceDirect) {
			return null;
		}

		// With no known APC service, attempt 5 of the retry chain is queued at once, which gives
		// one extra connect try without restarting the backoff.
		if (!ApcManager.getInstance().hasServices()) {
			scheduleRetry(5, 0);
		}
		// A null or empty proxy reply falls back to a direct GET.
		String ret = ApcManager.getInstance().request(url, StringDecoder.decode(""), headers, null, 0,
				networkTimeOut);
		if (!TextUtils.isEmpty(ret)) {
			return new KVPair<String>(StringDecoder.decode(""), ret);
		} else {
			ret = networkHelper.httpGet(url, params, headers, networkTimeOut);
			return new KVPair<String>(StringDecoder.decode(""), ret);
		}
	}

	/**
	 * 发起 POST 请求，优先走直连白名单和长连接，必要时降级到 APC 代理。
	 * 路由策略与 request() 方法相同，结果通过回调返回。
	 *
	 * @param forceDirect 为 true 时跳过直连白名单，且不降级到 APC 代理或直连 HTTP
	 * @param url 请求 URL
	 * @param params 请求参数
	 * @param postPart 请求体数据
	 * @param httpResponseCallback 响应回调
	 * @param networkTimeOut 超时设置
	 */
	public void postRequest(boolean forceDirect, String url, ArrayList<KVPair<String>> params, StringPart postPart, int retryCount, HttpResponseCallback httpResponseCallback, NetworkHelper.NetworkTimeOut networkTimeOut) throws Throwable {
		// Unlike request, params are not folded into the URL and are passed unchanged to every
		// path.
		if (!forceDirect && directUrls != null) {
			Iterator<String> urlItr = directUrls.iterator();
			while (urlItr.hasNext()) {
				String tmp = urlItr.next();
				if (url.equals(tmp)) {
					networkHelper.rawPost(url, params, postPart, retryCount, httpResponseCallback, networkTimeOut);
					return;
				}
			}
		}

		if (LinkManager.getInstance().isAvailable()) {
			if (!LinkManager.getInstance().isConnected()) {
				startAsyncInit();
			}
			if (LinkManager.getInstance().isConnected()) {
				// Here both params and postPart go into the payload.
				HashMap<String, Object> response = LinkManager.getInstance().sendBusinessRequest(
						1004, networkTimeOut.readTimout,
						buildRequestJson(StringDecoder.decode(""), url, params, postPart));
				if (response == null) {
					if (!forceDirect) {
						networkHelper.rawPost(url, params, postPart, retryCount, httpResponseCallback, networkTimeOut);
						return;
					}
				} else {
					// A link response is wrapped with cached false; the APC reply below is parsed
					// from JSON and wrapped with cached true, which MapHttpConnection reports as a
					// header.
					httpResponseCallback.onResponse(new MapHttpConnection(response));
					return;
				}
			}
		}
		if (forceDirect) {
			// With forceDirect and no link result, the callback is still invoked on this path,
			// with null.
			httpResponseCallback.onResponse(null);
		} else {
			if (!ApcManager.getInstance().hasServices()) {
				scheduleRetry(5, 0);
			}
			String ret = ApcManager.getInstance().request(url, StringDecoder.decode(""), params, postPart, retryCount, networkTimeOut);
			if (!TextUtils.isEmpty(ret)) {
				httpResponseCallback.onResponse(new MapHttpConnection(hashon.fromJson(ret), true));
			} else {
				networkHelper.rawPost(url, params, postPart, retryCount, httpResponseCallback, networkTimeOut);
			}
		}
	}

	/**
	 * 构建长连接转发请求的 JSON 载荷。
	 * 将 HTTP 请求方法、URL、参数和请求体封装为 JSON 字符串。
	 *
	 * @param method HTTP 方法
	 * @param url 请求 URL
	 * @param params 请求参数
	 * @param postPart 请求体数据
	 * @return JSON 格式的请求载荷字符串
	 */
	private String buildRequestJson(String method, String url, ArrayList<KVPair<String>> params,
			StringPart postPart) {
		// Parameters with duplicate names keep the last value, and an empty parameter map is still
		// written when params is null.
		HashMap<String, Object> json = new HashMap<String, Object>();
		json.put(StringDecoder.decode(""), method);
		json.put(StringDecoder.decode(""), url);
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		if (params != null) {
			for (KVPair<String> param : params) {
				paramsMap.put(param.name, param.value);
			}
		}
		json.put(StringDecoder.decode(""), paramsMap);
		if (postPart != null) {
			// The body is stored as the text from postPart.toString().
			String filePath = postPart.toString();
			json.put(StringDecoder.decode(""), filePath);
		}
		return hashon.fromHashMap(json);
	}

	/**
	 * 保存会话 Key 和时间戳，然后在长连接可用时通过 ping 验证连接。
	 * 同步操作，在调用方线程中执行。
	 *
	 * @param sessionKey 会话 Key
	 * @param timestamp 会话时间戳
	 * @return true 表示 ping 验证成功
	 */
	public static boolean startSession(final String sessionKey, long timestamp) {
		LinkManager linkManager = LinkManager.getInstance();
		// The key and timestamp are written while holding the LinkManager instance's lock.
		synchronized (linkManager) {
			linkManager.uuid = sessionKey;
			linkManager.uuidTimestamp = timestamp;
			d_2.b(sessionKey);
			d_2.a(linkManager.uuidTimestamp);
		}
		try {
			// Only a ready link is tried. If it is not connected, waitForInit makes a blocking
			// attempt of up to 3000 ms, which is skipped if another connect holds initRunning, and
			// the result is the ping outcome; every other case returns false.
			if (LinkManager.getInstance().isReady()) {
				if (!LinkManager.getInstance().isConnected()) {
					waitForInit(3000);
				}
				if (LinkManager.getInstance().isConnected()) {
					return LinkManager.getInstance().pingServer();
				}
			}
		} catch (Throwable t) {
			b.a().a(t);
		}
		return false;
	}

	/**
	 * 设置全局 ELP 消息监听器。
	 *
	 * @param listener ELP 消息监听器
	 */
	public static void setElpListener(MCLSDK.ELPMessageListener listener) {
		LinkManager.getInstance().setElpListener(listener);
	}

	/**
	 * 设置指定业务类型的消息监听器。
	 *
	 * @param protocolKey 业务类型标识
	 * @param listener 业务消息监听器
	 */
	public static void setBusinessListener(final int protocolKey, final BusinessMessageListener listener) {
		LinkManager.getInstance().setBusinessListener(protocolKey, listener);
	}

}
