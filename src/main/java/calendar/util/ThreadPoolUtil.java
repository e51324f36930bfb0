/*
 * Provides background executors and a compute-then-deliver helper. getInstance lazily builds one
 * shared pool, and execute and the callback methods submit work to it. CallbackTask runs
 * Callback.compute on a pool thread, then posts onResult to the UI through an Activity or a
 * Handler. Two further static executors are handed out as they are: a plain single-thread executor
 * and a one-thread pool that drops work while busy. Rejected tasks are logged and discarded
 * instead of throwing.
 */
package calendar.util;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 自定义线程池类
 */
public final class ThreadPoolUtil
{
	private static volatile ThreadPoolUtil instance = null;
	private static final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
	/**
	 * With a SynchronousQueue and at most one thread, a task handed in while the thread is busy
	 * has nowhere to wait and is dropped; only the running task completes.
	 */
	private static final ExecutorService discardingExecutor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
			new SynchronousQueue<Runnable>(), new KeepFirstRejectionPolicy());

	/**
	 * 自定义线程池
	 */
	private ThreadPoolExecutor executor;

	private ThreadPoolUtil()
	{
		int threadCount = Runtime.getRuntime().availableProcessors();
		// 初始化线程池
		int maxNum = threadCount * 2;
		// One core thread handles work until the 40-slot queue fills. Only then do extra threads
		// start, up to twice the processor count, for example 16 on eight cores. A task arriving
		// when both are full is discarded by the rejection policy.
		executor = new ThreadPoolExecutor(1, maxNum, 60L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(40), new ThreadPoolUtil.KeepFirstRejectionPolicy());
	}

	public static ThreadPoolUtil getInstance()
	{
		// Double-checked locking: the volatile field makes the fully built instance visible to
		// other threads.
		if (instance == null)
		{
			synchronized (ThreadPoolUtil.class)
			{
				if (instance == null)
				{
					instance = new ThreadPoolUtil();
				}
			}
		}

		return instance;
	}

	public void execute(Runnable task)
	{
		if (executor == null)
		{
			return;
		}

		executor.execute(task);
	}

	public void executeWithCallback(Callback callback, Handler uiHandler)
	{
		if (executor == null)
		{
			CalendarLogger.logDebug("ThreadPool", "Executor is not initialized.");
			return;
		}

		CallbackTask task = new CallbackTask(callback, uiHandler);
		executor.execute(task);
	}

	public ExecutorService getSingleThreadExecutor()
	{
		return singleThreadExecutor;
	}

	public ExecutorService getDiscardingExecutor()
	{
		return discardingExecutor;
	}

	/**
	 * 与executeWithCallback相同，但线程池未初始化时不打印日志
	 *
	 * @param callback calback
	 * @param uiHandler Handler
	 */
	public void executeCallbackQuietly(Callback callback, Handler uiHandler)
	{
		if (executor == null)
		{
			return;
		}

		CallbackTask task = new CallbackTask(callback, uiHandler);
		executor.execute(task);
	}

	/**
	 * 自定义拒绝策略类，丢弃被拒绝的任务并打印日志，保留已有的任务
	 */
	static class KeepFirstRejectionPolicy extends ThreadPoolExecutor.DiscardPolicy
	{
		/**
		 * Overrides the discard only to add a log line. The rejected task never runs and the
		 * submitter gets no exception.
		 */
		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor e)
		{
			// 只保留线程池中已有的任务，丢弃拒绝的任务
			CalendarLogger.logVerbose("ThreadPoolUtil", "More than one update task, only keep the first");
		}
	}

	/**
	 * 包装任务类，执行耗时操作，并回调通知UI线程处理结果
	 */
	public static class CallbackTask implements Runnable
	{
		private WeakReference activityRef;
		private Callback callback;
		private Handler uiHandler;

		/**
		 * 构造函数
		 * @param callback 具体做什么任务
		 * @param uiHandler 结果通知UI线程
		 */
		public CallbackTask(Callback callback, Handler uiHandler)
		{
			this.callback = callback;
			this.uiHandler = uiHandler;
		}

		/**
		 * 优先使用Activity.runOnUiThread()方法追加任务到UI线程;
		 * 如果Activity没有找到,就使用UI线程的Handler来追加更新UI的任务;
		 *
		 * @param runnable 更新UI的子线程
		 */
		private void postToUi(final Runnable runnable)
		{
			Activity hostActivity = null;
			if (activityRef != null)
			{
				hostActivity = (Activity) activityRef.get();
			}

			if (hostActivity != null)
			{
				//把runnable 放进UI线程  runOnUiThread()此方法会检查当前线程是否是UI线程，如果是则直接执行runnable，如果不是则通过handler抛到UI线程。
				hostActivity.runOnUiThread(runnable);
			}
			else
			{
				// With neither an Activity nor a handler, the runnable is dropped and onResult is
				// never called.
				if (uiHandler != null)
				{
					uiHandler.post(runnable);
				}
			}
		}

		@Override
		public void run()
		{
			Object result = null;
			if (callback != null)
			{
				try
				{
					// An exception from compute is logged and leaves result null. onResult still
					// runs with null, so a failure cannot be told apart from a null result.
					result = callback.compute();
				}
				catch (Exception e)
				{
					CalendarLogger.logDebug("ThreadPoolUtil", "CallableWrapper Exception： " + e.toString());
				}
			}

			final Object finalResult = result;
			// compute runs on the pool thread; onResult runs wherever postToUi sends it, normally
			// the UI thread.
			postToUi(new Runnable()
			{
				@Override
				public void run()
				{
					if (callback != null)
					{
						callback.onResult(finalResult);
					}
				}
			});
		}
	}

	/**
	 * Subclasses supply compute for the background work and onResult for the UI step; CallbackTask
	 * calls them in that order.
	 */
	public abstract static class Callback<T>
	{

		public Callback()
		{
		}

		public abstract T compute();

		public abstract void onResult(T obj);
	}
}
