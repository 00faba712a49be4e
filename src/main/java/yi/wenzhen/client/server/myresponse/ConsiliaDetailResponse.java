/*
 * Carries one ConsiliaInfo object as the payload. getData returns null until setData has stored a
 * value.
 */
package yi.wenzhen.client.server.myresponse;

import yi.wenzhen.client.model.ConsiliaInfo;

public class ConsiliaDetailResponse extends BaseResponse {
    private ConsiliaInfo data;

    public ConsiliaInfo getData() {
        return data;
    }

    public void setData(ConsiliaInfo data) {
        this.data = data;
    }
}
