/*
 * Holds a company's logo, address, name and enabled and verified flags behind plain accessors.
 * None of its fields carries EntityDescribe, so Entity.setDataFromJson by itself sets only the
 * inherited id, type, link and t values.
 */
package cn.dordator.shequ.bean;

/**
 * Company公司实体
 */
public class Company extends Entity {
	public String getLogo() {
		return logo;
	}

	public String getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isVerified() {
		return verified;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String logo;
	public String address;
	public String name;
	public boolean enabled;
	public boolean verified;
}
