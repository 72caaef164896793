/*
 * Holds the detail of one decoration case and turns it into an ordered list of sections for a
 * sectioned list. After the inherited JSON parsing fills the annotated fields, setDataFromJson
 * appends three sections in the order album, info, case; each section's entity is this object and
 * its index is one of the TYPE constants. The album section holds one StringEntity per image url,
 * the info section holds no items, and the case section holds the related HomeDecorCase objects.
 * getChildData and getSections return the same sections list.
 */
package cn.dordator.shequ.bean.homedecor;

import cn.dordator.shequ.bean.BaseSectionBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.common.StringEntity;
import cn.dordator.shequ.bean.share.NetShareBean;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 装修案例详情
 */
public class HomeDecorCaseDetailList extends
		ListEntityImpl<BaseSectionBean<Entity>> {

	/**
	 * Section index codes, not list positions: the info section (3) sits between album (1) and
	 * case (2) in the list.
	 */
	public static final int TYPE_ALBUM = 1;
	public static final int TYPE_INFO = 3;
	public static final int TYPE_CASE = 2;

	@EntityDescribe(name = "name")
	public String name;

	@EntityDescribe(name = "cover_img")
	public String coverImg;

	@EntityDescribe(name = "pic_num")
	public int picNum;

	@EntityDescribe(name = "designer")
	public Designer designer;

	@EntityDescribe(name = "fg")
	public String style;

	@EntityDescribe(name = "price")
	public String price;

	@EntityDescribe(name = "area")
	public String area;

	@EntityDescribe(name = "type")
	public String type;

	@EntityDescribe(name = "share")
	public NetShareBean share;
	@EntityDescribe(name = "shop")
	public DesignerShop shop;
	@EntityDescribe(name = "album_list")
	public List<String> albumList;

	public List<BaseSectionBean<Entity>> sections;
	@EntityDescribe(name = "case_list")
	public List<HomeDecorCase> caseList;

	public DesignerShop getShop() {
		return shop;
	}

	public void setShop(DesignerShop shop) {
		this.shop = shop;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public NetShareBean getShare() {
		return share;
	}

	public void setShare(NetShareBean share) {
		this.share = share;
	}

	public List<BaseSectionBean<Entity>> getSections() {

		return sections;
	}

	public String getArea() {
		return area;
	}

	public List<String> getAlbumList() {
		return albumList;
	}

	@Override
	public List<BaseSectionBean<Entity>> getChildData() {
		return sections;
	}

	public String getName() {
		return name;
	}

	public List<HomeDecorCase> getCaseList() {
		return caseList;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public Designer getDesigner() {
		return designer;
	}

	public String getStyle() {
		return style;
	}

	public int getPicNum() {
		return picNum;
	}

	public String getPrice() {
		return price;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setCaseList(List<HomeDecorCase> caseList) {
		this.caseList = caseList;
	}

	public void setAlbumList(List<String> albumList) {
		this.albumList = albumList;
	}

	/**
	 * Parses first because the sections read albumList and caseList. The sections list is created
	 * if absent but not cleared here, so a second call on one object appends another album, info
	 * and case trio after the first.
	 */
	@Override
	public void setDataFromJson(JSONObject json) throws JSONException {
		super.setDataFromJson(json);
		if (sections == null) {
			sections = new ArrayList<>();
		}
		// The double-brace list is an anonymous ArrayList subclass whose initializer copies the
		// album entities in once; it does not follow later changes to albumList.
		addSection(TYPE_ALBUM, this, new ArrayList<Entity>() {
			{
				addAll(albumEntitiesOf(HomeDecorCaseDetailList.this));
			}
		});
		// The info section gets an empty item list, so its content is reachable only through its
		// entity, this object.
		addSection(TYPE_INFO, this, new ArrayList<Entity>());

		// A null caseList gives an empty case section, not a missing one.
		addSection(TYPE_CASE, this, new ArrayList<Entity>() {
			{
				// caseListOf returns the raw caseList, so this null check is what keeps addAll
				// from being handed null, which ArrayList.addAll rejects with a
				// NullPointerException.
				if (HomeDecorCaseDetailList.this.caseList != null)
					addAll(caseListOf(HomeDecorCaseDetailList.this));
			}
		});

	}

	/**
	 * Wraps data in an anonymous BaseSectionBean whose getItems returns that same list on every
	 * call, so changes made through getItems stay in the section. The entity argument becomes the
	 * section entity and type its index, and the section is appended at the end of sections, which
	 * must already be non-null.
	 */
	private void addSection(int type, Entity DesignerDetailBean,
			List<Entity> data) {
		BaseSectionBean<Entity> sectionBean = new BaseSectionBean<Entity>() {

			@Override
			public List<Entity> getItems() {
				return data;
			}
		};
		sectionBean.setEntity(DesignerDetailBean);
		sectionBean.setIndex(type);
		sections.add(sectionBean);
	}

	/**
	 * Returns the caseList field itself as a raw List, null included, with no copy.
	 */
	public static List caseListOf(HomeDecorCaseDetailList HomeDecorCaseDetailList) {
		return HomeDecorCaseDetailList.caseList;

	}

	/**
	 * Returns a fresh list of StringEntity wrappers from buildAlbumEntities, typed as a raw List.
	 */
	public static List albumEntitiesOf(
			HomeDecorCaseDetailList HomeDecorCaseDetailList) {
		return HomeDecorCaseDetailList.buildAlbumEntities();
	}

	// wraps each album image url in a StringEntity
	private List<StringEntity> buildAlbumEntities() {
		List<StringEntity> albums = new ArrayList<>();
		// A null albumList yields an empty list, so the album section is still added, just with no
		// items.
		if (albumList != null)
			for (String imgUrl : albumList) {
				StringEntity entity = new StringEntity();
				entity.setValue(imgUrl);
				albums.add(entity);
			}
		return albums;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public void setDesigner(Designer designer) {
		this.designer = designer;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setSections(List<BaseSectionBean<Entity>> sections) {
		this.sections = sections;
	}

	public void setPicNum(int picNum) {
		this.picNum = picNum;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * Type of the designer field; carries only a name.
	 */
	public static class Designer extends Entity {
		@EntityDescribe(name = "name")
		public String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

	/**
	 * Shop data also used by HomeDesignerBean for its shop field; phones and giftList are lists of
	 * plain strings and currentUser is a nested CurrentUserBean.
	 */
	public static class DesignerShop extends Entity {
		@EntityDescribe(name = "phones")
		public List<String> phones;

		@EntityDescribe(name = "first_image")
		public String firstImage;

		@EntityDescribe(name = "current_user")
		public CurrentUserBean currentUser;

		@EntityDescribe(name = "name")
		public String name;

		@EntityDescribe(name = "fuwu_in_shop_gift_list")
		public List<String> giftList;

		public CurrentUserBean getCurrentUser() {
			return currentUser;
		}

		public String getFirstImage() {
			return firstImage;
		}

		public List<String> getGiftList() {
			return giftList;
		}

		public List<String> getPhones() {
			return phones;
		}

		public String getName() {
			return name;
		}

		public void setCurrentUser(CurrentUserBean currentUser) {
			this.currentUser = currentUser;
		}

		public void setFirstImage(String firstImage) {
			this.firstImage = firstImage;
		}

		public void setGiftList(List<String> giftList) {
			this.giftList = giftList;
		}

		public void setPhones(List<String> phones) {
			this.phones = phones;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

	/**
	 * User record nested in a shop; level and xiaoquId are ints while mobile and phone are kept as
	 * strings.
	 */
	public static class CurrentUserBean extends Entity {

		@EntityDescribe(name = "job_title")
		public String jobTitle;
		@EntityDescribe(name = "level")
		public int level;
		@EntityDescribe(name = "mobile")
		public String mobile;
		@EntityDescribe(name = "phone")
		public String phone;
		@EntityDescribe(name = "username")
		public String username;
		@EntityDescribe(name = "avatar_url")
		public String avatarUrl;
		@EntityDescribe(name = "avatar")
		public String avatar;
		@EntityDescribe(name = "account")
		public String account;
		@EntityDescribe(name = "xiaoqu_id")
		public int xiaoquId;
		@EntityDescribe(name = "xiaoqu_name")
		public String xiaoquName;

		public String getAccount() {
			return account;
		}

		public String getAvatarUrl() {
			return avatarUrl;
		}

		public String getJobTitle() {
			return jobTitle;
		}

		public int getLevel() {
			return level;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getMobile() {
			return mobile;
		}

		public String getPhone() {
			return phone;
		}

		public String getUsername() {
			return username;
		}

		public int getXiaoquId() {
			return xiaoquId;
		}

		public String getXiaoquName() {
			return xiaoquName;
		}

		public void setAccount(String account) {
			this.account = account;
		}

		public void setAvatarUrl(String avatarUrl) {
			this.avatarUrl = avatarUrl;
		}

		public void setJobTitle(String jobTitle) {
			this.jobTitle = jobTitle;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public void setXiaoquId(int xiaoquId) {
			this.xiaoquId = xiaoquId;
		}

		public void setXiaoquName(String xiaoquName) {
			this.xiaoquName = xiaoquName;
		}
	}
}
