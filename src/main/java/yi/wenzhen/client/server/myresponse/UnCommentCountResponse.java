package yi.wenzhen.client.server.myresponse;

/**
 * Reply to the count of consultations still to be reviewed; only code and msg are read.
 */
public class UnCommentCountResponse extends BaseResponse {
}
