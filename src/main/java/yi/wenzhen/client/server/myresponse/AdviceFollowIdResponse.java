/*
 * Carries a single SingleStringObj payload in a public data field that also has a getter and
 * setter.
 */
package yi.wenzhen.client.server.myresponse;

public class AdviceFollowIdResponse extends BaseResponse{
	public SingleStringObj data;

	public SingleStringObj getData() {
		return data;
	}

	public void setData(SingleStringObj data) {
		this.data = data;
	}
}
