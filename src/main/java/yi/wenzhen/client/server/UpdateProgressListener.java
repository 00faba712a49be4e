/*
 * Callbacks reporting a task's start, percent progress, success and error.
 */
package yi.wenzhen.client.server;

public interface UpdateProgressListener {
    //开始
    void start();

    //更新进度
    void update(int persent);

    void success();

    void error();
}
