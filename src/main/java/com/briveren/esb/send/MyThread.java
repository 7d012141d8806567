/*
 * Runnable that captures one request's id, SDK version, file path and content hash at construction
 * and, when run, prints a marker and passes them unchanged to the shared SendKnobstickProcess2803
 * instance.
 */
package com.briveren.esb.send;

public class MyThread implements Runnable {
	public String request_id;
	public String sdk_version;
	public String filePath;
	public String content_sha;
	
	public MyThread(String request_id, String sdk_version, String filePath, String content_sha){
		this.filePath = filePath;
		this.request_id = request_id;
		this.sdk_version = sdk_version;
		this.content_sha = content_sha;
	}

	@Override
	public void run() {
		System.out.println("MyThread running");
		SendKnobstickProcess2803.getInstance().sendKnobstick(request_id, sdk_version, filePath, content_sha);
		
	}
}
