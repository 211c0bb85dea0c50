/*
 * Groups fixed string keys: TabIds holds one identifier per tab card, and IntentFlags holds a
 * single intent flag key. Both nested classes contain only public static final strings, so they
 * carry no state or behaviour.
 */
package com.syrerio.phone.docume.Constant;

public class Constant {
	/**
	 * The values mix lowercase and camel case and are compared as plain strings, so any caller
	 * must match the exact spelling and case.
	 */
	public static class TabIds {

		public final static String TAB_CARD_MAIN = "main";
		public final static String TAB_CARD_PLAY = "play";
		public final static String TAB_CARD_VIDEOLIST = "VideoList";
		public final static String TAB_CARD_MYFAVOR = "MyFavor";
		public final static String TAB_CARD_PLAYLIST = "PlayList";
		public final static String TAB_CARD_DETAILS = "details";
		public final static String TAB_CARD_MECENTER = "MeCenter";

		public final static String TAB_CARD_LOGIN = "login";
		public final static String TAB_CARD_REGISTER = "register";

		public final static String TAB_CARD_PERSONALDATA = "personaldata";
		public final static String TAB_CARD_CHANGEPASSWORD = "changepassword";
		public final static String TAB_CARD_IDEABACK = "ideaback";
		public final static String TAB_CARD_ORDER = "order";
		public final static String TAB_CARD_FREE = "free";
		public final static String TAB_CARD_REGISTERAGREEMENT = "registeragreement";
		public final static String TAB_CARD_FINDFUNPOINT="FindFunPoint";
	}
	public static class IntentFlags {
		public final static String FLAG_MAIN = "flag_main";
	}
}
