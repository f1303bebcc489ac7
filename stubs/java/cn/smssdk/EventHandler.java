// Stand-in for the SMS SDK (cn.smssdk.EventHandler): receives the results of SMSSDK calls on a worker thread.
package cn.smssdk;

public class EventHandler {

	public void afterEvent(int event, int result, Object data) {
	}
}
