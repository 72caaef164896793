/*
 * Holds the status, code and payload of a post reply, each with a plain getter and setter.
 */
package cn.dordator.shequ.bean;

public class CommonHttpPostResponse {
	public int getCode() {
		return code;
	}
	public Object getData() {
		// A null payload comes back as an empty String, so callers never get null here but must
		// expect a String in that case.
		if(data == null){
			return "";
		}
		return data;
	}
	public int getStatus() {
		return status;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setData(Object data) {
		this.data = data;
	}
	public void setStatus(int status) {
		this.status = status;
	}


	public int status;
	public int code;

	public Object data;
}
