package com.welletor.mep.extra;

import java.util.TimerTask;

/**
 * Timer task whose run does nothing.
 */
public class TimingTask extends TimerTask
{
	/**
	 * Returns at once; scheduling it has no effect beyond the Timer.
	 */
	@Override
	public void run()
	{

	}
}
