/*
 * Parses a paged list of an expert's replies. Each AskExpertAqReplyBean row holds the reply text
 * and images, the user who answered (AnswerUserBean) and the question being answered
 * (QuestionBean). The rows come back through getChildData, which is the hook ListEntityImpl uses
 * for a page's rows. The three types nest one inside the other, so a row, the answering user and
 * the question are all reached from the items list.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class AskExpertAqReplyListBean extends ListEntityImpl<AskExpertAqReplyListBean.AskExpertAqReplyBean> {

	@EntityDescribe(name = "items")
	public List<AskExpertAqReplyBean> items;

	/**
	 * Returns the field directly and does not create it. It stays null until items is set, which
	 * differs from the lazy list in AskFocusFansCommonListBean.
	 */
	@Override
	public List<AskExpertAqReplyBean> getChildData() {
		return items;
	}

	public static class AskExpertAqReplyBean extends Entity {
		/**
		 * Holds the tag create_at_md_hi, which is a preformatted time text and not a raw
		 * timestamp. Compare QuestionBean.createAt below.
		 */
		@EntityDescribe(name = "create_at_md_hi")
		public String createAtText;
		/**
		 * type is a raw int. Its values are not defined anywhere in this class.
		 */
		@EntityDescribe(name = "type")
		public int type;
		@EntityDescribe(name = "content")
		public String content;
		/**
		 * Answer images are held as plain strings, not as media objects.
		 */
		@EntityDescribe(name = "answer_image")
		public List<String> answerImages;
		@EntityDescribe(name = "answer_user")
		public AnswerUserBean answerUser;
		@EntityDescribe(name = "question")
		public QuestionBean question;

		public String getCreateAtText() {
			return createAtText;
		}

		public List<String> getAnswerImages() {
			return answerImages;
		}

		public AnswerUserBean getAnswerUser() {
			return answerUser;
		}

		public QuestionBean getQuestion() {
			return question;
		}

		public String getContent() {
			return content;
		}

		public int getType() {
			return type;
		}

		public void setCreateAtText(String createAtText) {
			this.createAtText = createAtText;
		}

		public void setAnswerImages(List<String> answerImages) {
			this.answerImages = answerImages;
		}

		public void setAnswerUser(AnswerUserBean answerUser) {
			this.answerUser = answerUser;
		}

		public void setQuestion(QuestionBean question) {
			this.question = question;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setType(int type) {
			this.type = type;
		}

		/**
		 * The answering user's profile. avatar and avatarUrl are two separate tags and each has
		 * its own field and accessors.
		 */
		public static class AnswerUserBean extends Entity {
			@EntityDescribe(name = "username")
			public String username;
			@EntityDescribe(name = "xiaoqu_name")
			public String xiaoquName;
			@EntityDescribe(name = "avatar")
			public String avatar;
			@EntityDescribe(name = "avatar_url")
			public String avatarUrl;
			@EntityDescribe(name = "mobile")
			public String mobile;
			@EntityDescribe(name = "job_title")
			public String jobTitle;
			@EntityDescribe(name = "xiaoqu_id")
			public int xiaoquId;
			@EntityDescribe(name = "account")
			public String account;

			public String getAccount() {
				return account;
			}

			public String getAvatarUrl() {
				return avatarUrl;
			}

			public String getJobTitle() {
				return jobTitle;
			}

			public String getMobile() {
				return mobile;
			}

			public String getAvatar() {
				return avatar;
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

			public void setMobile(String mobile) {
				this.mobile = mobile;
			}

			public void setUsername(String username) {
				this.username = username;
			}

			public void setXiaoquId(int xiaoquId) {
				this.xiaoquId = xiaoquId;
			}

			public void setXiaoquName(String xiaoquName) {
				this.xiaoquName = xiaoquName;
			}

			public void setAvatar(String avatar) {
				this.avatar = avatar;
			}

		}

		/**
		 * The question a reply answers. Its author reuses AskUserBean, the same user type that the
		 * unanswered list uses.
		 */
		public static class QuestionBean extends Entity {
			@EntityDescribe(name = "create_user")
			public AskUserBean createUser;

			@EntityDescribe(name = "content")
			public String content;

			/**
			 * Kept as the raw create_at string. The reply's own time uses the formatted
			 * create_at_md_hi tag instead.
			 */
			@EntityDescribe(name = "create_at")
			public String createAt;
			@EntityDescribe(name = "album")
			public List<String> album;

			public List<String> getAlbum() {
				return album;
			}

			public String getCreateAt() {
				return createAt;
			}

			public AskUserBean getCreateUser() {
				return createUser;
			}

			public void setAlbum(List<String> album) {
				this.album = album;
			}

			public String getContent() {
				return content;
			}

			public void setCreateAt(String createAt) {
				this.createAt = createAt;
			}

			public void setCreateUser(AskUserBean createUser) {
				this.createUser = createUser;
			}

			public void setContent(String content) {
				this.content = content;
			}

		}
	}
}
