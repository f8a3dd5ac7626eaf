/*
 * Runs queued HTTP tasks one at a time on a single background thread shared by the whole process.
 * init must be called once before any task is queued: it creates the handler handed to each task
 * and starts the thread. Tasks sit both in a FIFO queue and in a map by id, and both are guarded
 * by m_lock. The worker reads the head of the queue, performs it and removes it afterwards, while
 * cancelTask can take a task out of both at any time.
 */
package com.pelvotia.lib;

import android.util.SparseArray;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class HttpSession extends Thread{

	public static HttpSession getInstance()
	{
		if(s_instance == null)
			s_instance = new HttpSession();
		
		return s_instance;
	}
	
	public void init()
	{
		// A second call returns here, so the thread is started only once.
		if(m_hander != null)
			return;
		
		m_hander = new HttpSessionHandler();
		
		start();
	}
	
	private HttpSession()
	{
		m_lock = new Object();
		
		m_taskId = 0;
	}
	
	public void executeTask(HttpTask task)
	{
		task.setHandler(m_hander);
		
		pushTask(task);
	}
	
	public void cancelTask(int taskId)
	{
		synchronized(m_lock)
		{
			// The id must belong to a task still in the map, because the task looked up here is
			// cancelled and disconnected below.
			HttpTask task = m_mapTask.get(taskId);
			
			m_mapTask.remove(taskId);
			
			boolean isFinded = false;
			Iterator<HttpTask> it = m_taskQueue.iterator();
			while(it.hasNext())
			{
				HttpTask target = it.next();
				
				if(target == task)
				{
					isFinded = true;
					break;
				}
			}
			
			if(isFinded)
				m_taskQueue.remove(task);
			
			// A task the worker is already performing is still at the head of the queue, so it is
			// removed there, told of the cancel and has disconnect called.
			task.didCancel();
			
			task.getJavaHttp().disconnect();
		}
	}
	
	public void cancelTask(HttpTask task)
	{
		synchronized(m_lock)
		{
			m_mapTask.remove(task.getTaskId());
			
			boolean isFinded = false;
			
			Iterator<HttpTask> it = m_taskQueue.iterator();
			while(it.hasNext())
			{
				HttpTask target = it.next();
				if(target == task)
				{
					isFinded = true;
					break;
				}
			}
			
			if(isFinded)
				m_taskQueue.remove(task);
			
			task.didCancel();
			task.getJavaHttp().disconnect();
		}
	}
	
	public HttpSessionHandler getHandler()
	{
		return m_hander;
	}
	
	public void run()
	{
		try
		{
			while(true)
			{
				HttpTask task = frontTask();
				if(task == null)
				{
					synchronized(this)
					{
						// Sleeps until pushTask wakes the thread when the queue goes from empty to
						// one item, or for at most a second: a task pushed just before the wait
						// sends its wake-up too early, and the queue is then checked again.
						this.wait(1000);
					}
					continue;
				}
					
				// The only task may have been cancelled since the first read, leaving the queue empty.
				task = frontTask();
				if(task == null)
					continue;
				task.perform();
				
				// A cancelled task was already taken out of the queue and the map by cancelTask,
				// so popping then would drop the next task, which has not started.
				boolean hasTask = hasTask(task);
				if(hasTask)
					popTask();
			}	
		}
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
	}
	
	protected HttpTask frontTask()
	{
		synchronized(m_lock)
		{
			HttpTask task = null;
			if(!m_taskQueue.isEmpty())
			{
				task = m_taskQueue.peek();
				// peek leaves the task in the queue while it runs, so cancelTask can still find
				// it; the flag marks it as started.
				task.setIsPerform(true);
			}
			
			return task;
		}
	}
	
	protected void popTask()
	{
		synchronized(m_lock)
		{
			if(!m_taskQueue.isEmpty())
			{
				HttpTask task = m_taskQueue.poll();
				int taskId = task.getTaskId();
				m_mapTask.remove(taskId);
			}
		}
		
	}
	
	protected void pushTask(HttpTask task)
	{
		synchronized(m_lock)
		{
			// Ids go up by one from 0, in push order.
			task.setTaskId(m_taskId);
			
			m_taskQueue.add(task);
			m_mapTask.put(m_taskId, task);
			
			m_taskId++;
			
			// Only the change from empty to one item needs a wake-up; with more items the worker
			// finds them when it reads the queue again. m_lock is taken before the monitor on
			// this.
			if (m_taskQueue.size() == 1)
			{
				synchronized (this)
				{
					this.notify();
				}
			}
		}
	}
	
	public boolean hasTask(HttpTask task)
	{
		synchronized(m_lock)
		{
			HttpTask target = m_mapTask.get(task.getTaskId());
			
			return (target != null);
		}
	}
	
	//Member
	private static HttpSession s_instance;
	
	private Object m_lock = null;
	private HttpSessionHandler m_hander = null;
	
	protected Queue<HttpTask> m_taskQueue = new LinkedList<HttpTask>();
	
	protected SparseArray<HttpTask> m_mapTask = new SparseArray<HttpTask>();
	
	protected int m_taskId;
}
