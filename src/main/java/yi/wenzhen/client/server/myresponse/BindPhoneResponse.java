package yi.wenzhen.client.server.myresponse;

/**
 * Reply to binding a phone number; only code and msg are read.
 */
public class BindPhoneResponse extends BaseResponse {
}
