/*
 * Plain data holder for one user record: 24 String fields, a getter and setter for each, a
 * constructor taking all 24, and an empty constructor. Values such as counts and times are also
 * kept as text, so any arithmetic first needs a parse.
 */
package com.pz.entity;

/**
 * equals and hashCode are not overridden, so the adapter's list.remove(user) matches the exact
 * same object, not an equal copy.
 */
public class UserInfoEntity {

	/**
	 * Used with the logged-in user's id to build the request URL when the adapter's button is
	 * pressed.
	 */
	private String user_id;
	private String user_name;
	private String password;
	/**
	 * The adapter loads this as the avatar URL into its RoundImageView.
	 */
	private String image;
	private String pre_sign;
	private String froms;
	private String register_time;
	private String login_time;
	private String sex;
	/**
	 * Stored as a String like the other count fields, for example "12". Reading it as a number
	 * needs a parse, which fails on text that is not a number.
	 */
	private String kill_count;
	private String kill_time;
	private String creates;
	private String grade;
	private String watch;
	private String video_id;
	private String praise;
	private String status;
	private String video_sum;
	private String group;
	private String openid;
	private String fan;
	private String following;
	private String isTuisong;
	private String new_letter;
	
	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPre_sign() {
		return pre_sign;
	}

	public void setPre_sign(String pre_sign) {
		this.pre_sign = pre_sign;
	}

	public String getFroms() {
		return froms;
	}

	public void setFroms(String froms) {
		this.froms = froms;
	}

	public String getRegister_time() {
		return register_time;
	}

	public void setRegister_time(String register_time) {
		this.register_time = register_time;
	}

	public String getLogin_time() {
		return login_time;
	}

	public void setLogin_time(String login_time) {
		this.login_time = login_time;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getKill_count() {
		return kill_count;
	}

	public void setKill_count(String kill_count) {
		this.kill_count = kill_count;
	}

	public String getKill_time() {
		return kill_time;
	}

	public void setKill_time(String kill_time) {
		this.kill_time = kill_time;
	}

	public String getCreates() {
		return creates;
	}

	public void setCreates(String creates) {
		this.creates = creates;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getWatch() {
		return watch;
	}

	public void setWatch(String watch) {
		this.watch = watch;
	}

	public String getVideo_id() {
		return video_id;
	}

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getVideo_sum() {
		return video_sum;
	}

	public void setVideo_sum(String video_sum) {
		this.video_sum = video_sum;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getFan() {
		return fan;
	}

	public void setFan(String fan) {
		this.fan = fan;
	}

	public String getFollowing() {
		return following;
	}

	public void setFollowing(String following) {
		this.following = following;
	}

	public String getIsTuisong() {
		return isTuisong;
	}

	public void setIsTuisong(String isTuisong) {
		this.isTuisong = isTuisong;
	}

	public String getNew_letter() {
		return new_letter;
	}

	public void setNew_letter(String new_letter) {
		this.new_letter = new_letter;
	}

	/**
	 * The parameters follow the order of the fields. Every parameter is a String, so passing two
	 * adjacent values in the wrong order still compiles and silently stores them in the wrong
	 * fields.
	 */
	public UserInfoEntity(String user_id, String user_name, String password,
			String image, String pre_sign, String froms, String register_time,
			String login_time, String sex, String kill_count,
			String kill_time, String creates, String grade, String watch,
			String video_id, String praise, String status,
			String video_sum, String group, String openid, String fan,
			String following, String isTuisong,String new_letter) {
		super();
		this.user_id = user_id;
		this.user_name = user_name;
		this.password = password;
		this.image = image;
		this.pre_sign = pre_sign;
		this.froms = froms;
		this.register_time = register_time;
		this.login_time = login_time;
		this.sex = sex;
		this.kill_count = kill_count;
		this.kill_time = kill_time;
		this.creates = creates;
		this.grade = grade;
		this.watch = watch;
		this.video_id = video_id;
		this.praise = praise;
		this.status = status;
		this.video_sum = video_sum;
		this.group = group;
		this.openid = openid;
		this.fan = fan;
		this.following = following;
		this.isTuisong = isTuisong;
		this.new_letter = new_letter;
	}

	/**
	 * Leaves all 24 fields null until their setters are called, so every getter returns null
	 * before that.
	 */
	public UserInfoEntity() {
		super();
	}
	
	
	
}
