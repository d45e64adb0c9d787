/*
 * Joins this engine to a JGroups group when clustering is enabled and exchanges
 * ClusterSynCacheMessage objects, so each node can refresh its definition, resource and timer
 * caches. The constructor builds the channel from tcp.xml under the config path and creates the
 * work manager. go must then connect, record localAddress, decide master status and start the work
 * manager. sendMessage serializes and broadcasts a message, and receive deserializes messages from
 * other nodes and queues them through handleMessage. With clustering off there is no channel, the
 * node is master and sending does nothing.
 */
package com.neusoft.uniflow.engine.cluster;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.engine.Engine;
import com.neusoft.uniflow.engine.EngineContext;
import com.neusoft.uniflow.engine.log.EngineLogger;
import com.neusoft.uniflow.engine.work.ITask;
import com.neusoft.uniflow.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.Vector;

import org.jgroups.Address;
import org.jgroups.Channel;
import org.jgroups.ChannelException;
import org.jgroups.ChannelListener;
import org.jgroups.ExtendedReceiverAdapter;
import org.jgroups.JChannel;
import org.jgroups.MergeView;
import org.jgroups.Message;
import org.jgroups.View;

/**
 * 集群处理中心类：
 * （1）模式I： 进程刷新、资源刷新、定时器刷新
 * 
 *
 */
public class Cluster extends ExtendedReceiverAdapter  implements Serializable,ChannelListener{
	
	/**
	 * Used only in a startup log line; it neither selects nor checks the library version.
	 */
	private String jgroupVersion = "2.5";

		//集群通信通道
		private JChannel channel;

		//集群操作处理线程池
		private ClusterWorkManager handler;
		
		//本节点是否集群Master节点
		private boolean master = false;
		
		//集群配置信息
		private EngineContext config;
		
		//日志
		private EngineLogger logger;
		
		private Engine engine;

		/**
		 * Null until go connects; receive compares against it, and viewAccepted skips its master
		 * check while it is null.
		 */
		private Address localAddress;
		
		/**
		 * Shared buffer reused by sendMessage; access to it is synchronized on the buffer itself.
		 */
		private ByteArrayOutputStream out = new ByteArrayOutputStream();

		public Cluster(Engine engine)throws NWException{
			this.engine = engine;
			config = engine.getContext();
			logger = engine.getLogger();
            
		    //集群配置了才进行集群初始化
			if(config.isClusterEnable()){
				try {
					engine.getLogger().info(new StringBuffer("JGroups version : ")
					.append(jgroupVersion)
					.toString());
					
					String protocolFile = new StringBuffer(String.valueOf(config.getCfgPath()))
							.append("/tcp.xml")
							.toString();
					engine.getLogger().info(new StringBuffer("JGroups protocal file: ")
                                          .append(protocolFile)
                                          .toString());
					channel = new JChannel(protocolFile);  // 初始化集群通道
					channel.setOpt(5,Boolean.TRUE);

					// These must be set before go calls connect, because the channel delivers
					// views and messages to these callbacks.
					channel.setReceiver(this);
					channel.addChannelListener(this);
					
					//初始化本节点在集群中的操作处理线程池
					handler = new ClusterWorkManager(-1);
				} catch (ChannelException ex) {
					throw new NWException(ex); // let this percolate up
				}
			}else{
				//没有集群初始化，说明单节点本身为Master
				master = true;
			}
		}
		/**
		 * 是否本节点master
		 * @return    true：master
		 */
		public boolean isMaster(){
			return master;
		}

		public Engine getEngine(){
			return engine;
		}

		/**
		 * The first member of a view is the oldest node. A non-master node whose address matches
		 * it becomes master, and nothing here ever sets master back to false. Merge views get only
		 * the count log.
		 */
		public void viewAccepted(View v) {
			if(v instanceof MergeView) {  //集群分割合并的默认处理机能,暂未实现
			}
			else{
				if(!isMaster() && localAddress != null){
					Vector mbrs = v.getMembers();
					if(mbrs != null && mbrs.firstElement() != null ){
						String log = "Cluster nodes:";
						for (int i = 0; i < mbrs.size(); i++) {
		                   Address address = (Address)mbrs.get(i);
		                   log = new StringBuffer(log)
				            	   .append("\n")
				            	   .append(address.toString())
				            	   .toString();
						}
						logger.debug(log);
						Address u  =(Address)mbrs.firstElement();//获取集群中最小的地址也就是最先启动的节点
						if(u.compareTo(localAddress)== 0){
							master = true;
							logger.info(new StringBuffer("Master node became to ")
	                                     .append(localAddress)
	                                     .append(".")
	                                     .toString());						
						}
					}
				}
			}
			logger.info(new StringBuffer("Cluster nodes count ")
			             .append(v.getMembers().size())
			             .append(".")
			             .toString());
		}
		
		public void schedule(ITask task){
		   this.handler.schedule(task);
		}
		
		public void receive(Message msg){
			// 处理集群消息
	    	byte[] buf = msg.getBuffer();
	        if(buf == null) {
	            logger.info(new StringBuffer("Received a null message from ")
				             .append(msg.getSrc())
				             .append(", headers: ")
				             .append(msg.printObjectHeaders())
				             .toString());
	            return;
	        }
	        
	        // 将集群消息交由特定类型的集群消息实例进行运行处理
    		Address src = msg.getSrc();
    		// Messages whose source equals this node are dropped, so a node does not act on its
    		// own broadcasts. This relies on go having set localAddress.
    		if(localAddress.compareTo(src) == 0)
    		return;

        try {
            Object obj = readMessage(buf);
            // Objects of any other type are ignored, and errors from decoding or handling are only
            // logged, never rethrown.
            if (obj instanceof ClusterSynCacheMessage) {
              ClusterSynCacheMessage clusterMessage = (ClusterSynCacheMessage)obj;
              clusterMessage.handleMessage(this); //执行该集群机能实例
              logger.info(clusterMessage.getContent());
            }
        }	catch(Exception ex){
        	logger.error("Cluster module transform message error.",ex);
        }
		}

		private Object readMessage(byte[] buf) throws IOException, ClassNotFoundException {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(buf)) {
				protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// resolveClass runs for every class descriptor in the stream, so each one must
					// be ClusterSynCacheMessage or a subtype. Anything else raises
					// InvalidClassException, which reaches the catch in receive. Classes load
					// uninitialized from that class's loader.
					Class cls = Class.forName(desc.getName(), false, ClusterSynCacheMessage.class.getClassLoader());
					if (!ClusterSynCacheMessage.class.isAssignableFrom(cls)) {
						throw new InvalidClassException(desc.getName(), "Unexpected cluster message type");
					}
					return cls;
				}
			};
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		}


		/**
		 * Must run after the constructor and before any message is received, since it sets
		 * localAddress. The node matching the first view member at join time becomes master, and
		 * then the work manager starts. Does nothing when clustering is off.
		 */
		public void go()throws NWException{
			if(config.isClusterEnable()){
                try {
					channel.connect(config.getClusterName()); //加入集群
					logger.info(new StringBuffer("Connect cluster (")
					             .append(config.getClusterName())
					             .append(") successfully.")
					             .toString());
					localAddress = channel.getLocalAddress();
					//判断本节点是否是MasterNode
					Address u  = channel.getView().getMembers().firstElement();
					if(localAddress.compareTo(u) == 0){ // 最先加入集群的节点为Master
						master = true;
					}       
					//初始化集群操作处理线程池
					handler.start();					
				} catch (Exception ex) {
					throw new NWException(ex); // let this percolate up
				}
			}
		}
		
		/**
		 * 集群内发送消息
		 * @param msg          要发送的消息对象
		 */
		public void sendMessage(ClusterSynCacheMessage msg){
			if(config.isClusterEnable()){
				try {
					int[] i=new int[1];
				    i[0] = 0;
					
					// 对消息对象进行转换
					byte[] data;
					// The shared buffer is reset and filled under its own lock so concurrent
					// senders cannot mix bytes. The copied array is sent after the lock is
					// released.
					synchronized (out) {
						out.reset();
						ObjectOutputStream s = new ObjectOutputStream(out);
						s.writeObject(msg);
						s.flush();
						data = out.toByteArray();
					}
					
					// 实现集群内发送消息
				    channel.send(new Message(null,null,data));
				} catch (Exception ex) {
					// Failures are only logged; callers get no sign that the broadcast failed.
					logger.error("Send cluster message error.",ex);
				}
			}
		}

		public void channelClosed(Channel chan) {
			logger.info("Channel closed.");
		}
		
		public void channelConnected(Channel arg0) {

		}

		public void channelDisconnected(Channel arg0) {

		}

		public void channelReconnected(Address arg0) {

		}

		public void channelShunned() {

		}
		
	    public void stop() {
			if (channel != null)
			  channel.close();
			if(handler != null)
			  handler.stop();
	    }
}
