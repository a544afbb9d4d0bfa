/*
 * Plain data holder for one study-data record whose fields are all Strings: names, an
 * introduction, paths, file sizes, state and availability values, a sort value and a row number.
 * Each setter stores its argument unchanged and each getter returns it, so unset fields read as
 * null. toString joins them all into one line for logging.
 */
package com.alderio.wjs.bean;

public class Video {
	
	private String fk_dict_study_state;
	private String study_data_name;
	private String study_data_introduction;
	/**
	 * File sizes are text, so a value like "2048" must be parsed before any size arithmetic, and
	 * nothing here checks that it is numeric.
	 */
	private String server_image_file_size;
	private String ipad_data_path;
	private String server_path_lable;
	private String ipad_data_name;
	private String ipad_image_path;
	private String create_date;
	private String id_type;
	/**
	 * Stored as a String rather than a boolean, so callers decide which text counts as available
	 * and must compare with equals.
	 */
	private String is_available;
	private String server_path_file_size;
	private String pk_study_data;
	/**
	 * As text, sorting values order by characters if compared directly, so "10" sorts before "9"
	 * unless they are parsed to numbers first.
	 */
	private String sorting;
	private String server_path_value;
	private String server_image_path;
	/**
	 * Placed last with its accessors after the others, but it is an ordinary field like the rest
	 * and is printed at the end of toString.
	 */
	private String rownumber;


	
	
	

	public String getFk_dict_study_state() {
		return fk_dict_study_state;
	}
	public void setFk_dict_study_state(String fk_dict_study_state) {
		this.fk_dict_study_state = fk_dict_study_state;
	}
	public String getStudy_data_name() {
		return study_data_name;
	}
	public void setStudy_data_name(String study_data_name) {
		this.study_data_name = study_data_name;
	}
	public String getStudy_data_introduction() {
		return study_data_introduction;
	}
	public void setStudy_data_introduction(String study_data_introduction) {
		this.study_data_introduction = study_data_introduction;
	}
	public String getServer_image_file_size() {
		return server_image_file_size;
	}
	public void setServer_image_file_size(String server_image_file_size) {
		this.server_image_file_size = server_image_file_size;
	}
	public String getIpad_data_path() {
		return ipad_data_path;
	}
	public void setIpad_data_path(String ipad_data_path) {
		this.ipad_data_path = ipad_data_path;
	}
	public String getServer_path_lable() {
		return server_path_lable;
	}
	public void setServer_path_lable(String server_path_lable) {
		this.server_path_lable = server_path_lable;
	}
	public String getIpad_data_name() {
		return ipad_data_name;
	}
	public void setIpad_data_name(String ipad_data_name) {
		this.ipad_data_name = ipad_data_name;
	}
	public String getIpad_image_path() {
		return ipad_image_path;
	}
	public void setIpad_image_path(String ipad_image_path) {
		this.ipad_image_path = ipad_image_path;
	}
	public String getCreate_date() {
		return create_date;
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	public String getId_type() {
		return id_type;
	}
	public void setId_type(String id_type) {
		this.id_type = id_type;
	}
	public String getIs_available() {
		return is_available;
	}
	/**
	 * Whatever text is passed is kept verbatim, including empty strings or surrounding whitespace.
	 */
	public void setIs_available(String is_available) {
		this.is_available = is_available;
	}
	public String getServer_path_file_size() {
		return server_path_file_size;
	}
	public void setServer_path_file_size(String server_path_file_size) {
		this.server_path_file_size = server_path_file_size;
	}
	public String getPk_study_data() {
		return pk_study_data;
	}
	public void setPk_study_data(String pk_study_data) {
		this.pk_study_data = pk_study_data;
	}
	public String getSorting() {
		return sorting;
	}
	public void setSorting(String sorting) {
		this.sorting = sorting;
	}
	public String getServer_path_value() {
		return server_path_value;
	}
	public void setServer_path_value(String server_path_value) {
		this.server_path_value = server_path_value;
	}
	public String getServer_image_path() {
		return server_image_path;
	}
	public void setServer_image_path(String server_image_path) {
		this.server_image_path = server_image_path;
	}
	
	public String getRownumber() {
		return rownumber;
	}
	public void setRownumber(String rownumber) {
		this.rownumber = rownumber;
	}
	/**
	 * Emits every field in declaration order as name=value inside brackets after the label Video;
	 * a fresh object prints each value as null, as in "Video [fk_dict_study_state=null,
	 * study_data_name=null, ...".
	 */
	@Override
	public String toString() {
		return "Video [fk_dict_study_state=" + fk_dict_study_state + ", study_data_name=" + study_data_name
				+ ", study_data_introduction=" + study_data_introduction + ", server_image_file_size="
				+ server_image_file_size + ", ipad_data_path=" + ipad_data_path + ", server_path_lable="
				+ server_path_lable + ", ipad_data_name=" + ipad_data_name + ", ipad_image_path=" + ipad_image_path
				+ ", create_date=" + create_date + ", id_type=" + id_type + ", is_available=" + is_available
				+ ", server_path_file_size=" + server_path_file_size + ", pk_study_data=" + pk_study_data + ", sorting="
				+ sorting + ", server_path_value=" + server_path_value + ", server_image_path=" + server_image_path
				+ ", rownumber=" + rownumber + "]";
	}
	
	
	
	

}
