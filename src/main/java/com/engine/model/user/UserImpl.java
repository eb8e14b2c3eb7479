/*
 * Builds the account request bodies from one shared instance; each call starts a fresh BURequest
 * and puts in exactly the values passed, with no checks or hashing.
 */
package com.engine.model.user;

import com.engine.http.BURequest;

/**
 * Requests of the account screens (UserService).
 */
public class UserImpl {

	private static final UserImpl INSTANCE = new UserImpl();

	private UserImpl() {
	}

	public static UserImpl getInstance() {
		return INSTANCE;
	}

	public BURequest login(String mobile, String userpwd) {
		return new BURequest().put("mobile", mobile).put("userpwd", userpwd);
	}

	public BURequest register(String mobile, String userpwd, String identifyingcode, int proviceid, int cityid) {
		return new BURequest().put("mobile", mobile).put("userpwd", userpwd)
				.put("identifyingcode", identifyingcode)
				.put("proviceid", proviceid).put("cityid", cityid);
	}

	/** codetype "R" asks for a code to register, "P" for one to reset the password. */
	public BURequest identifyingcode(String mobile, String codetype) {
		return new BURequest().put("mobile", mobile).put("codetype", codetype);
	}

	/**
	 * Sends the mobile and the code, without any password.
	 */
	public BURequest validatepassword(String mobile, String identifyingcode) {
		return new BURequest().put("mobile", mobile).put("identifyingcode", identifyingcode);
	}

	/**
	 * Takes mobile last, unlike validatepassword, which takes it first; callers must pass
	 * arguments in this order.
	 */
	public BURequest resetpassword(String newpwd, String identifyingcode, String mobile) {
		return new BURequest().put("newpwd", newpwd).put("identifyingcode", identifyingcode)
				.put("mobile", mobile);
	}

	/**
	 * Both newpwd and confirmnewpwd are sent; this builder does not compare them.
	 */
	public BURequest changepassword(long userid, String oldpwd, String newpwd, String confirmnewpwd) {
		return new BURequest().put("userid", userid).put("oldpwd", oldpwd).put("newpwd", newpwd)
				.put("confirmnewpwd", confirmnewpwd);
	}

	/** imgfile is the picture as Base64 text. */
	public BURequest changeuserhead(long userid, String imgfile) {
		return new BURequest().put("userid", userid).put("imgfile", imgfile);
	}

	/**
	 * This and changeusercity each send the user id with one new value; BUUser has matching
	 * setters for showname and usercity.
	 */
	public BURequest changeusershowname(long userid, String showname) {
		return new BURequest().put("userid", userid).put("showname", showname);
	}

	public BURequest changeusercity(long userid, String usercity) {
		return new BURequest().put("userid", userid).put("usercity", usercity);
	}
}
