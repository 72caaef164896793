/*
 * Carries one community record as plain public fields with getters and setters, where several
 * getters read the same storage under a second name: getLat and getNickname share nickname, getLng
 * and getRemark share remark, getShequId and getMemberCount share memberCount, and getArea and
 * getType share type. Writing through either name therefore changes both readings, so a field used
 * for a latitude cannot also hold a nickname. No field here carries EntityDescribe, so this class
 * binds no JSON keys itself. getXiaoQuId returns the inherited id.
 */
package cn.dordator.shequ.bean;

public class XQModel extends Entity {

    /**
     * Fields start with Java defaults, strings null and ints 0, so getShequId returns 0 until
     * memberCount is set, for example by setMemberCount(12), after which both getShequId and
     * getMemberCount return 12.
     */
    public String name;
    public String phone;
    public String address;
    public String email;
    public String cityName;
    public String description;
    public String website;
    public String nickname;
    public String remark;
    public String notice;
    public int memberCount;
    public String logoUrl;
    public String imageUrl;
    public String type;
    public int status;
    /**
     * getTag and setTag read and write this field, so code using the tag name must go through
     * those methods.
     */
    public String tag2;

    public void setNickname(String nickname){
        this.nickname = nickname;
    }

    public void setRemark(String remark){
        this.remark = remark;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public void setNotice(String notice){
        this.notice = notice;
    }

    public void setMemberCount(int memberCount){
        this.memberCount = memberCount;
    }

    public void setLogoUrl(String logoUrl){
        this.logoUrl = logoUrl;
    }

    public void setWebsite(String website){
        this.website = website;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getTag() {
        return tag2;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getCityName() {
        return cityName;
    }

    public String getNickname(){
        return nickname;
    }

    public String getRemark(){
        return remark;
    }

    /**
     * Latitude of the community, which the parsers keep in nickname.
     */
    public String getLat() {
        return nickname;
    }

    /**
     * Longitude of the community, which the parsers keep in remark.
     */
    public String getLng() {
        return remark;
    }

    /**
     * The community's own id, the entity id.
     */
    public int getXiaoQuId() {
        return id;
    }

    /**
     * Id of the community's shequ, which the parsers keep in memberCount.
     */
    public int getShequId() {
        return memberCount;
    }

    /**
     * Name of the community's area, which the parsers keep in type.
     */
    public String getArea() {
        return type;
    }

    public String getDescription(){
        return description;
    }

    public String getNotice(){
        return notice;
    }

    public int getMemberCount(){
        return memberCount;
    }

    public String getLogoUrl(){
        return logoUrl;
    }

    public String getWebsite(){
        return website;
    }


    public void setImageUrl(String banner_image_url) {
       this.imageUrl = banner_image_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTag(String label) {
        this.tag2 = label;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
