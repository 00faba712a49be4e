package yi.wenzhen.client.model;

import yi.wenzhen.client.server.myresponse.BaseResponse;

/**
 * Reply to the doctor single-column query; nothing beyond code and msg is read.
 */
public class DoctorPhoneResponse extends BaseResponse {
}
