/*
 * Wraps one public flow_id string, readable directly or through its getter and setter.
 */
package yi.wenzhen.client.server.myresponse;

public class SingleStringObj {
    public String flow_id;

    public String getFlow_id() {
        return flow_id;
    }

    public void setFlow_id(String flow_id) {
        this.flow_id = flow_id;
    }
}
