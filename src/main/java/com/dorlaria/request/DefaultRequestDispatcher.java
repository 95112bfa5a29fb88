/*
 * Turns requests into RequestWrapper objects and puts them on a priority queue that a
 * RequestConsumer thread drains; the constructor creates and starts that thread. The varargs
 * overloads pack alternating key/value arguments into a map. The map overload stores the caller's
 * map as given. In both cases an empty map leaves params null.
 */
package com.dorlaria.request;

import java.util.HashMap;
import java.util.concurrent.PriorityBlockingQueue;

/***
 *
 * 命令调度器 :   请求入队后由消费者线程取出处理
 *
 */
public class DefaultRequestDispatcher implements IReuqestDispater{

	/**
	 * Package-private so RequestConsumer can call take() on it directly.
	 */
	PriorityBlockingQueue<Object> queue = new PriorityBlockingQueue<Object>();

	 private RequestConsumer handler;
	
	

	public DefaultRequestDispatcher(){
		this.handler = new RequestConsumer(this);
		this.handler.start();
	
	}
	@Override
	public void sendRequest(Object requestFlag, int requestKey, Object... params) {
		RequestWrapper wrapper=new RequestWrapper();
		wrapper.requestKey=requestKey;
		wrapper.requestFlag=requestFlag;
		if(params!=null&&params.length>0){
			
			String key=null;
			int i=0;
			HashMap<String, Object> map=new HashMap<String, Object>();
			for (Object o : params) {
				// Even positions are keys (taken with toString) and odd positions are values. A
				// null value drops its pair, and a trailing key with no value is ignored. Example:
				// "leadId",123,"trackName",null gives {leadId=123}.
				if(i%2==0){
					key=o.toString();
				}else{
					if(o!=null){
						map.put(key, o);
					}
				}
				i++;
				
			}
			wrapper.params=map;
		}
		queue.put(wrapper);
	}
	
	@Override
	public void sendRequest(int requestKey, Object... params) {
		
		sendRequest(null, requestKey, params);
	}
	
	

	@Override
	public void sendRequest(int requestKey, Object requestFlag, HashMap<String, Object> params) {
			
		RequestWrapper wrapper=new RequestWrapper();
		wrapper.requestKey=requestKey;
		wrapper.requestFlag=requestFlag;
		if(params!=null&&params.size()>0){
			if(params!=null&&params.size()>0){
				wrapper.params=params;
			}
		}
		queue.put(wrapper);
	}
}
