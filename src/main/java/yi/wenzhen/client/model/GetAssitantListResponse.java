package yi.wenzhen.client.model;

import yi.wenzhen.client.server.myresponse.ZixunOrGuanZhuListResponse;

/**
 * A doctor's assistants. The rows are DoctorInfo, the same list of doctors that
 * ZixunOrGuanZhuListResponse carries, so this is only a second name for it.
 */
public class GetAssitantListResponse extends ZixunOrGuanZhuListResponse {
}
