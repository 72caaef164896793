/*
 * Describes one reward item: name, value, timeout, delay, icon, link target and a finished flag.
 * Each field carries an @EntityDescribe key name. Plain getters and setters read and write the
 * public fields directly, so the two access paths always agree.
 */
package cn.dordator.shequ.bean.common;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class CommonReward extends Entity {

	@EntityDescribe(name = "name")
	public String name;

	@EntityDescribe(name = "value")
	public int value;

	/**
	 * Timeout and delay are plain ints with no unit stated in this class; callers must agree on
	 * what the numbers mean.
	 */
	@EntityDescribe(name = "timeout")
	public int timeout;

	@EntityDescribe(name = "delay")
	public int delay;

	@EntityDescribe(name = "icon")
	public String icon;

	@EntityDescribe(name = "link_to")
	public String linkTo;

	/**
	 * Unlike the int flag in CommonBannerAd, this flag is a real boolean, so no 1/0 conversion
	 * happens here.
	 */
	@EntityDescribe(name = "finished")
	public boolean finished;

	/**
	 * @return the delay
	 */
	public int getDelay() {
		return delay;
	}

	/**
	 * @return the icon
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * @return the linkTo
	 */
	public String getLinkTo() {
		return linkTo;
	}

	/**
	 * @return the timeout
	 */
	public int getTimeout() {
		return timeout;
	}

	public String getName() {
		return name;
	}

	public int getValue() {
		return value;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setLinkTo(String linkTo) {
		this.linkTo = linkTo;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public void setName(String name) {
		this.name = name;
	}

}
