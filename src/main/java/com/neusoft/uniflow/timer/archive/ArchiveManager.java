/*
 * Runs the log archive task on a fixed-rate timer when the engine context enables it. Construction
 * only prepares the task, start schedules it, and stop cancels the timer if start created one.
 */
package com.neusoft.uniflow.timer.archive;

import com.neusoft.uniflow.engine.Engine;
import com.neusoft.uniflow.timer.archive.log.LogArchiveTask;
import com.neusoft.uniflow.timer.log.TimmerLogger;

import java.util.Timer;

public class ArchiveManager {
	private Timer logTimer;
	private Engine engine;
	private LogArchiveTask logArchiveTask;

	public ArchiveManager(Engine engine, TimmerLogger timmerAppender) {
		this.engine = engine;
		//显式完成　LogArchiveTask　日志输出
		logArchiveTask = new LogArchiveTask(engine);
		logArchiveTask.setLogger(timmerAppender);
	}

	public void start() {
		if (isLogEnable()) {
			logTimer = new Timer();
			// The first run happens at once, and later runs start at fixed-rate intervals measured
			// from that first start.
			logTimer.scheduleAtFixedRate(logArchiveTask, 0, getLogInterval());
			engine.getLogger().info("Timer archiver service(rt to log) is running successfully.");
		}
	}

	public void stop() {
		if (logTimer != null) logTimer.cancel();
	}

	private int getLogInterval() {
		// The configured interval is in minutes and is converted to milliseconds, so 5 gives 5 *
		// 1000 * 60 = 300000.
		return engine.getContext().getLogArchiveInterval() * 1000 * 60;
	}

	private boolean isLogEnable() {
		return engine.getContext().isLogArchiveEnable();
	}
}
