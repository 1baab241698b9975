package com.lorvitor.student.statics;

/**
 * Every field is a static final String literal, so Java copies its value into each class that
 * reads it. Changing a value needs those classes recompiled.
 */
public class UrlConstants {

	/**
	 * Endpoint paths below have no leading slash because IP1 already ends with one. Some paths end
	 * in '/' and others do not. That slash is part of the value, so keep it as written for each
	 * entry.
	 */
	public final static String IP1 = "https://api.example/index.php/";
	 /**
	  * POW is a fixed string kept beside the base address. Any change affects every place that
	  * reads it.
	  */
	 public final static String POW="xiaogu";

	/** 用户登录接口 **/
	public final static String LOGINUSER_LOGIN = "login/user_login";

	/** 用户注册接口 **/
	public final static String LOGINUSER_REG = "login/user_reg";

	/**
	 * Like the other login paths, this one has no trailing slash.
	 */
	public final static String LOGINFORGET_PWD = "login/forget_pwd";
	
	public final static String LOGINSEND = "login/send";

	/**
	 * This path ends in '/', unlike the login paths above it.
	 */
	public final static String ARTICLECATEGORY = "article/category/";

	// 参数bookid参数 学习动态接口
	public final static String ARTICLEARTICLE_LIST = "article/article_list/";

	// 参数type类别type usertype 视频资讯界面轮播
	public final static String ARTICLEZX_BANNER = "article/zx_banner/";

	// 参数id资讯id 资讯详情
	public final static String ARTICLEDETAIL = "article/detail/";

	// 参数id时间id type 1文章2视频 --usertype 0游客1学生2教师 插入观看时间记录
	public final static String ARTICLEINSERT_WATCH_RECORD = "article/insert_watch_record/";

	// 根据考研报班id id 判断是否买了班级
	public final static String ARTICLEINSERT_WATCH_VIDEO = "article/insert_watch_video/";

	// 视频点播 弹幕接口
	public final static String ARTICLETIMESTATISTICAL = "article/timestatistical";

	// 获取观看视频记录 根据type（1.文章2.视频）
	public final static String ARTICLEWATCH_RECORD = "article/watch_record";

	// 添加评论
	public final static String ARTICLECOMMENT = "article/comment";

	// 资讯 评论
	public final static String ARTICLECOMMENTLIST = "article/commentlist";

	// 收藏
	public final static String ARTICLECOLLECT = "article/collect";

	// 取消收藏
	public final static String ARTICLECOLLECT_DEL = "article/collect_del";

	// 收藏列表
	public final static String ARTICLECOLLECT_LIST = "article/collect_list";

	// 是否已收藏
	public final static String ARTICLEIS_COLLECT = "article/is_collect";

	// 视频资讯搜索 keyword 搜索关键词
	public final static String ARTICLESEAR = "article/sear/";

	// 书籍接口
	public final static String BOOKALL_BOOK = "book/all_book";

	// bookid 参数
	public final static String BOOKGET_CHAPTER = "book/get_chapter/";

	/** 书架信息 **/
	public final static String HOMEGET_INFO = "home/get_info/";

	/** 班级分类信息 **/
	public final static String CLASSESGET_CLASS = "classes/get_class";

	/** 批量插入问题 **/
	public final static String CLASSESINSERTS = "classes/inserts";

	/** 用户添加班次 **/
	public final static String CLASSESSTUDENTADDCLASS = "classes/studentaddclass";

	/** 班级的班次 学生 **/
	public final static String CLASSESGET_TIMES = "classes/get_times";

	/** 用户打卡人数 **/
	public final static String CLASSESSTUDENTCOUNT = "classes/studentCount";

	/** 我的班级 班级代办 **/
	public final static String CLASSESGETJIE = "classes/getjie/";

	/** 班级通知 代办下面的信息 **/
	public final static String CLASSESDETAIL = "classes/detail";

	/** 学生删除代办里面对话框 **/
	public final static String CLASSESDEL = "classes/del";

	/** 我的考研招生 bookid主题id **/
	public final static String CLASSESCOURSE = "classes/course/";

	/** 我的考研授课 **/
	public final static String CLASSESMYCOURSE = "classes/mycourse/";

	/** 消息中心 ------- 讲师(老板)课表 **/
	public final static String MESSAGEMYMESSAGE = "message/mymessage";

	// POST 字段info_id --type
	/** 用户发布问题 **/
	public final static String QUESTIONRELEASE_QUESTIONS = "question/release_questions";

	// 字段id提问记录id
	/** 问题详情 **/
	public final static String QUESTIONDETAIL = "question/detail";

	// 字段id提问记录id
	/** 接受问题 **/
	public final static String QUESTIONANSWER_QUESTION = "question/answer_question";

	/** 字段: id提问记录id **/
	/** 字段: id通知id **/
	/** 讲师提问通知 **/
	public final static String QUESTIONMYNOTICE = "question/mynotice";

	// 字段 type-----info_id
	/** 用户提问记录 **/
	public final static String QUESTIONUSER_QUESTION = "question/user_question";

	// 字段type-----text----usertype
	/** 用户反馈 **/
	public final static String USERFEEDBACK = "user/feedback";

	// 字段id时间id
	/** 修改密码 用户修改密码 **/
	public final static String USERUPDATE_PWD = "user/update_pwd";

	// 字段id时间id
	/** 修改手机号码电子邮箱 用户修改手机号电子邮箱 **/
	public final static String USERUPDATE_TEL_EMAIL = "user/update_tel_email";

	// 字段id时间id
	// 修改头像 uid 用户id
	/** 修改头像 用户头像上传 **/
	public final static String USERCIMAGE = "user/cimage/";
	
	/** 用户wifi修改接口  id是用户id **/
	public final static String USERWSUI ="user/wsui/";

	// 实体类insert参数完全对应
	/** 用户名电子邮箱绑定 **/
	public final static String USERBIND_TEL_EMAIL = "user/bind_tel_email";

	/** 老师放假通知 **/
	public final static String CLASSESRELEASE_NOTICE = "classes/release_notice";

	/** id uid：用户ID cid：班级ID type：参数-1：老师-2：学生 **/
	public final static String CLASSESGIVEUP = "classes/giveup";
	
	/** 获取高清视频和普清视频地址 参数：id视频id：**/
	public final static String ARTICLEMORE = "article/more";
	//检查更新
	public final static String WEBSITECHECK_NEW = "website/check_new";
	
	//省市
	public final static String CLASSESALLCLASS = "classes/allclass";
	
	//选择大学
	public final static String USERALLUNIVERSITY = "user/alluniversity";
}
