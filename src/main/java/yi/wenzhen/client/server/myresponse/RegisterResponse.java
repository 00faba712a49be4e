package yi.wenzhen.client.server.myresponse;

/**
 * Reply to registering with a phone number; only code and msg are read.
 */
public class RegisterResponse extends BaseResponse {
}
