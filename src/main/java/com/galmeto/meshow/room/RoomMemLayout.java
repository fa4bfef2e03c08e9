/*
 * Keeps the room member list behind a ListView: the members, the offset and total reported by the
 * server, and a derived row count itemCount, all guarded by lock. initViews must run first,
 * because it creates the adapter, the members list and the RoomMemHandler that the other methods
 * post to. requestMembers sends a range request over the SocketManager and sets loading;
 * addMembers takes the reply, clears loading and merges members without duplicates. onUserIn,
 * onUserOut, onGuestIn and onGuestOut apply live changes, but they are dropped while a load is
 * pending. Each change recomputes itemCount and posts message 1, with at most one pending.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.R;
import com.galmeto.meshow.net.socket.SocketManager;
import com.galmeto.meshow.room.chat.RoomMember;
import com.galmeto.meshow.util.image.DiskCacheConfig;
import com.galmeto.meshow.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.ListIterator;

public class RoomMemLayout extends RelativeLayout {
	
	/**
	 * True from the moment requestMembers sends a request until addMembers receives data; the live
	 * user and guest callbacks return early while it is set.
	 */
	private boolean loading;
	
	private Context context;
	
	/**
	 * Start index and total count as last reported by the server; itemCount is derived from them
	 * and from members.size().
	 */
	int memberOffset, memberTotal;

    SocketManager socketMessageManager;

    MemberListAdapter memberAdapter;
    
    /**
     * Members loaded so far, in display order; onUserIn inserts by index, and contains() keeps
     * duplicates out.
     */
    ArrayList members;
    
    /**
     * Rows the list should show; one more than members.size() unless every member from offset zero
     * is loaded.
     */
    int itemCount;
    
    boolean dataLoaded;
    
    long roomId;
    
    private ListView memberListView;

    ChatIconClickListener iconClickListener;

    ProgressBar loadingProgress;

    Handler handler;

    DiskCacheConfig imageCache;

    ImageLoader imageLoader;
    
    View.OnClickListener medalClickListener;

    /**
     * Monitor held by every method that reads or changes members or the counters.
     */
    final Object lock;

	public RoomMemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		lock = new Object();
	}

    public void setOnIconClickListener(ChatIconClickListener listener) {
        iconClickListener = listener;
    }
    
    public void setMedalClickListener(OnClickListener medalClickListener){
    	this.medalClickListener = medalClickListener;
    }

	/**
	 * Looks up the list and progress views and builds the adapter link, the members list and the
	 * handler only while memberListView is still null. An existing adapter is cleared rather than
	 * replaced. Every call drops pending message 0 and unpauses the image cache if a loader is
	 * set.
	 */
	@SuppressWarnings("unchecked")
	public final void initViews() {
		if (null == memberListView) {
			memberListView = (ListView) findViewById(R.id.mem_list);
			loadingProgress = (ProgressBar) findViewById(R.id.roommempro);
			if (null == memberAdapter) {
				memberAdapter = new MemberListAdapter(this, memberListView, context);
			} else {
				memberAdapter.clear();
			}
			if (null == memberListView.getAdapter()) {
				memberListView.setAdapter(memberAdapter);
			}
			members = new ArrayList();
			handler = new RoomMemHandler(this);
		}
		handler.removeMessages(0);
		if (null != (imageLoader)) {
			imageLoader.getImageCache().setPaused(false);
		}
    }

    public void setSocketMessageManager(SocketManager socketMessageManager) {
        this.socketMessageManager = socketMessageManager;
    }
    
    public void setRoomId(long roomId){
    	this.roomId = roomId;
    }

    /**
     * Merges a page of members from the server. Message 1800 is posted and loading is cleared
     * before anything else, so even an unchanged reply ends the loading state. A reply with no
     * members and the same total and offset returns without touching itemCount.
     */
    @SuppressWarnings("unchecked")
	public final void addMembers(ArrayList tempMembers, int totalMemberCount,
						final int memberBeginIndex) {
    	
    	synchronized (lock) {
    		Message msgDismiss = handler.obtainMessage(1800);
    		handler.sendMessage(msgDismiss);
    	    loading = false;
         	
		  	if(tempMembers != null){
				String str = ">>>addMembers:" + tempMembers.size() + "  "
				    			+ memberBeginIndex + "/" + totalMemberCount;
			  	}

		    if ((tempMembers == null || tempMembers.size() == 0)
				    				&& totalMemberCount == memberTotal
				    				&& memberBeginIndex == memberOffset) {
            		return;
		    }
         	
		    memberTotal = totalMemberCount;
		    memberOffset = memberBeginIndex;
		  
		    String str = "begin add member:" + members.size() + " + "
		    		+ (tempMembers == null ? 0 : tempMembers.size());
		  
	    	if (tempMembers != null && tempMembers.size() > 0) {
	    		// Iterates a copy of the caller's list; members already present, judged by
	    		// contains, are skipped instead of added twice.
	    		ArrayList preTemps = new ArrayList(tempMembers);
	    		for (ListIterator iterator = preTemps.listIterator(); iterator.hasNext(); ) {
	    			RoomMember lm = (RoomMember) iterator.next();
			    	if (!members.contains(lm)) {
			    		members.add(lm);
			    	} else {
			    		String str2 = "addMembers,but duplicate RoomMember:" + lm;
			    	}
	    		}
	    	}
	    	
			int gettedMemberCount = members.size();
			String str1 = "after memberAdded:" + gettedMemberCount + "  "
						+ memberOffset + "/" + memberTotal;
			
			// Example: with total 50 and offset 0, 20 members give itemCount 21 and 50 give 50;
			// with offset 10, 40 members give 41. If more members are held than remain, e.g. 45
			// against 40, itemCount becomes 46 and memberTotal is raised to 55 so the counts agree
			// again.
			int remainMemberCount = memberTotal - memberOffset;
			if (gettedMemberCount < remainMemberCount) {
			    itemCount = gettedMemberCount + 1;
			} else if(gettedMemberCount == remainMemberCount) {
					String str2 = "all members is loaded:" + gettedMemberCount;
					if (memberOffset > 0) {
						itemCount = gettedMemberCount + 1;
					} else {
						itemCount = gettedMemberCount;
					}
			} else {
				String str2 = "!!!addMembers, gettedMemberCount=" + gettedMemberCount
				    		+ " > totalMemberCount=" + remainMemberCount;
				itemCount = gettedMemberCount + 1;
				memberTotal = gettedMemberCount + memberOffset;
			}
	        str1 ="addMembers,set mTempItemCount = " + itemCount;
		    
		    dataLoaded = false;
		    // Only one message 1 is queued at a time, so a burst of changes leads to a single
		    // refresh.
		    if (!handler.hasMessages(1))
		    	 handler.obtainMessage(1).sendToTarget();
    	}
    }

    /**
     * Posts 1800 when the adapter already holds members and 1798 when it is empty. It then asks
     * the socket for the range offset to offset + count; for example, offset 20 and count 20
     * request 20 to 40. Without a socket manager nothing is sent and loading stays unchanged.
     */
    public final void requestMembers(int offset, int count) {    	
    	if(memberAdapter.getMemberCount() > 0){
    		Message msgDismiss = handler.obtainMessage(1800);
    		handler.sendMessage(msgDismiss);
    	}else{
    		Message message = handler.obtainMessage(1798);
    		handler.sendMessage(message);
    	}
    	synchronized (lock) {
			    if (socketMessageManager != null) {
			        loading = true;
			        String url =  ApiUrlBuilder.getGiftRangeMsg(offset, offset + count);
			        socketMessageManager.send(url);
			    }
			}
    }

    public final void onUserIn(RoomMember user, int idx, int totalMemberCount,
							final int memberBeginIndex) {
        // Events that arrive during a pending load are discarded, not queued.
        if (loading) return;
	 	
	    synchronized (lock) {
	    	String str = ">>>onUserIn->" + idx + ":" + user.userName
	    				+ " " + memberBeginIndex + "/" + totalMemberCount;
	    	
	    	int curMemSize = members.size();
	    	// Total and offset are taken from the event even when the index below is rejected.
	    	memberTotal = totalMemberCount;
	    	memberOffset = memberBeginIndex;
        
	    	str = "curMemSize=" + curMemSize + ",mTempItemCount=" + itemCount;
	    	
	    	// idx may equal the size, which appends: with 5 members, indexes 0 to 5 are accepted
	    	// and 6 is ignored apart from the counter update.
	    	if (idx >= 0 && idx <= curMemSize) {
	    		if (!members.contains(user)) {
	    			members.add(idx, user);
	    		} else {
	    			str = "onUserIn but mTempMembers has contains:" + user;
	    		}
	    		
	    		int gettedMemberCount = members.size();
	    		
	    		str = "after addUser,memSize=" + gettedMemberCount + "  "
						+ memberOffset + "/" + memberTotal;
    			
    			int remainMemberCount = memberTotal - memberOffset;
    			if (gettedMemberCount < remainMemberCount) {
    				itemCount = gettedMemberCount + 1;
    			} else if(gettedMemberCount == remainMemberCount) {
    				String str2 = "all members is loaded:" + gettedMemberCount;
			
    				if (memberOffset > 0) {
    					itemCount = gettedMemberCount + 1;
    				} else {
    					itemCount = gettedMemberCount;
    				}
    			} else {
    				// 有普通用户超过额度
    				str = "!!!onUserIn, gettedMemberCount=" + gettedMemberCount 
    						+ " > totalMemberCount=" + remainMemberCount;
    				itemCount = gettedMemberCount + 1;
    				memberTotal = gettedMemberCount + memberOffset;
    			}
    			str = "onUserIn,set mTempItemCount = " + itemCount;	    			
    			if (!handler.hasMessages(1)) {
    				handler.obtainMessage(1).sendToTarget();
    			}
	    	} else {
	    		str = "onUserIn : mMembers= " + curMemSize
	    				+ " but userIn at idx:" + idx;
	    	}
	    }
    }

    /**
     * Removes a user and recounts; a user not in the list changes only memberTotal and
     * memberOffset. A null user or a pending load returns before any change.
     */
    public final void onUserOut(RoomMember user,
				    			int totalMemberCount, final int memberBeginIndex) {
        if (user == null || loading) {
        	return;
        }
	    synchronized (lock) {
	    	String str = ">>>onUserOut:" + user.userName
	    					+ " " + memberBeginIndex + "/" + totalMemberCount;
	    	
        	memberTotal = totalMemberCount;
        	memberOffset = memberBeginIndex;
        
	    	if (members.contains(user)) {
	    		members.remove(user);
	    		int gettedMemberCount = members.size();
	    		int remainMemberCount = memberTotal - memberOffset;
	    		if (gettedMemberCount < remainMemberCount) {
	    			itemCount = gettedMemberCount + 1;
	    		} else if (gettedMemberCount == remainMemberCount) {
	    			String str2 = "all members is loaded:" + gettedMemberCount;
	    			if (memberOffset > 0) {
	    				itemCount = gettedMemberCount + 1;
	    			} else {
	    				itemCount = gettedMemberCount;
	    			}
	    		} else {
	    			// 有普通用户超过额度
	    			str = "!!!onUserOut, gettedMemberCount=" + gettedMemberCount
	    					+ " > totalMemberCount=" + remainMemberCount;
	    			itemCount = gettedMemberCount + 1;
	    			memberTotal = gettedMemberCount + memberOffset;
	    		}
      
	    		// Drops the adapter's selection if it pointed at the departed user, compared with
	    		// equals.
	    		if(user.equals(memberAdapter.selectedMember)){
	    			memberAdapter.selectedMember = null;
	    		}
        
	    		String str1 = "onUserOut,set mTempItemCount = " + itemCount;
	    		if (!handler.hasMessages(1))
	    			handler.obtainMessage(1).sendToTarget();
		    }else {
				String str2 = "the user out is out of list->" + user.userName;
			}
		}
	}

    /**
     * Guests are not stored in members; only the reported total and start change, and itemCount is
     * recomputed from them with the same rule as addMembers.
     */
    public final void onGuestIn(int total, final int start) {
        if (loading) return;
	    synchronized (lock) {
	        memberTotal = total;
		    memberOffset = start;
		
		    int nowMemSize = members.size();
		    String str = ">>>onGuestIn:nowMemSize = " + nowMemSize + "  "
		    		+ memberOffset + "/" + memberTotal;
		    int gettedMemberCount = members.size();
			int remainMemberCount = memberTotal - memberOffset;
			if (gettedMemberCount < remainMemberCount) {
			    itemCount = gettedMemberCount + 1;
			} else if(gettedMemberCount == remainMemberCount) {
					String str2 = "all members is loaded:" + gettedMemberCount;
					if (memberOffset > 0) {
						itemCount = gettedMemberCount + 1;
					} else {
						itemCount = gettedMemberCount;
					}
			} else {
				String str2 = "!!!onGuestIn, gettedMemberCount=" + gettedMemberCount
						+ " > totalMemberCount=" + remainMemberCount;
				itemCount = gettedMemberCount + 1;
				memberTotal = gettedMemberCount + memberOffset;
			}
	        str = "onGuestIn,set mTempItemCount = " + itemCount;
	        if (!handler.hasMessages(1)) {
	    		handler.obtainMessage(1).sendToTarget();
			}
	    }
    }

    /**
     * Same recount as onGuestIn, applied when a guest leaves.
     */
    public final void onGuestOut(int total, final int start) {
        if (loading) return;
	    synchronized (lock) {
		    memberTotal = total;
		    memberOffset = start;
		
		    int nowMemSize = members.size();
		    String str = ">>>onGuestOut:nowMemSize = " + nowMemSize + "  "
		    		+ memberOffset + "/" + memberTotal;

			int gettedMemberCount = members.size();
			int remainMemberCount = memberTotal - memberOffset;
			if (gettedMemberCount < remainMemberCount) {
			    itemCount = gettedMemberCount + 1;
			} else if (gettedMemberCount == remainMemberCount) {
					String str2 = "all members is loaded:" + gettedMemberCount;
					if (memberOffset > 0) {
						itemCount = gettedMemberCount + 1;
					} else {
						itemCount = gettedMemberCount;
					}
			} else {
				String str2 = "!!!onGuestOut, gettedMemberCount=" + gettedMemberCount
						+ " > totalMemberCount=" + remainMemberCount;
				itemCount = gettedMemberCount + 1;
				memberTotal = gettedMemberCount + memberOffset;
			}
		    String str1 = "onGuestOut,set mTempItemCount = " + itemCount;
		    if (!handler.hasMessages(1))
		        handler.obtainMessage(1).sendToTarget();
		}
    }

    /**
     * Resets the list and counters and has the adapter reset its counts; refreshData differs only
     * in calling the adapter's clear instead.
     */
    @SuppressWarnings("unchecked")
	public final void clearData() {
        synchronized (lock) {
            memberOffset = 0;
            memberTotal = 0;
            members.clear();
            itemCount = 0;
            dataLoaded= false;
            if (null != memberAdapter) {
                memberAdapter.resetCounts();
            }
        }
    }

    public final void refreshData() {
        synchronized (lock) {
		    memberOffset = 0;
		    memberTotal = 0;
		    members.clear();
		    itemCount = 0;
		    dataLoaded = false;
		    if (null != memberAdapter) {
		        memberAdapter.clear();
		    }
		}
    }
    
    /**
     * Tears the layout down under the lock. It drops the click listener and the image loader after
     * clearing its cache, then resets data through refreshData; the nested synchronized on the
     * same lock is allowed because Java monitors are reentrant. It then detaches the adapter,
     * cancels pending refreshes and removes the child views.
     */
    public final void release() {
		synchronized (lock) {
            iconClickListener = null;
            if (null != imageLoader) {
                imageLoader.getImageCache().clear();
                imageLoader = null;
            }
		    loading = false;
		    refreshData();
            
            if (null != memberListView) {
                memberListView.setAdapter(null);
            }
            if (null != handler) {
		        handler.removeMessages(1);
		    }
            removeAllViews();
		}
	}
}
