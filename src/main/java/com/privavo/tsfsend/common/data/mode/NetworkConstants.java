/*
 * Holds the server base addresses, chosen once by host in the static block when the class loads: 0
 * picks the test set and 1 the live set.
 */
package com.privavo.tsfsend.common.data.mode;

public class NetworkConstants {
	public static String HOUGE_URL = "" ;

	public static String IMG_SERVE = "";
	public static String PATH = "/storage/";

	public static String PIC_SMALL = "";

	public static String REFUND_URL = "" ;

	public static String VERSION_URL = "";


	/**
	 * Changing host after the class has loaded does not change the addresses; any value other than
	 * 0 or 1 leaves them empty, with PATH unchanged.
	 */
	public static int host = 1;

	static {
		switch (host) {

			case 0:
				//测试地址
				HOUGE_URL = "http://api-test.example/";
				IMG_SERVE = "https://img.example/";
				PIC_SMALL = "@200w";

				REFUND_URL = "https://refund-test.example/" ;   //退款地址

				VERSION_URL = "http://version-test.example/";
				break;
			case 1:
				//上线地址：
				HOUGE_URL = "https://api.example/";
				IMG_SERVE = "https://img.example/";
				PIC_SMALL = "@200w";

				REFUND_URL = "https://refund.example/" ;   //退款地址

				VERSION_URL = "https://version.example/";
				break;
			default:
				break;
		}
	}
	
}
