/*
 * Builds a TaskInfo from a task-list response. On "TagCode" 0, parse records the money value and
 * pushes a positive VIP grade into SessionManager. It then fills three parts of taskInfo: items
 * from "newUserTaskList" as UserTask entries, index from "checkinReward" as integer-to-integer
 * rewards, and history from "firstRechargeReward" as icon/description pairs. Each section has its
 * own try, so a malformed section is logged and skipped while the others still load and the
 * TagCode is still returned. getTaskInfo and getMoney read the results.
 */
package com.galmeto.meshow.response;

import android.text.TextUtils;

import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.UserTask;
import com.galmeto.meshow.account2.NamePair;
import com.galmeto.meshow.account2.TaskInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskParser
  extends ResponseParser
{
  private final String tag = TaskParser.class.getSimpleName();
  /**
   * Set from the top-level "getMoney" field on each successful parse.
   */
  private long money;
  private TaskInfo taskInfo = new TaskInfo();
  /**
   * Staging collections: taskList, checkinRewards and firstRechargeRewards gather entries before
   * they are copied into taskInfo. parse never resets them, so a second parse also copies the
   * first response's entries.
   */
  private List taskList = new ArrayList();
  private HashMap checkinRewards = new HashMap();
  private List firstRechargeRewards = new ArrayList();
  
  public final TaskInfo getTaskInfo()
  {
    return this.taskInfo;
  }
  
  public final long getMoney()
  {
    return this.money;
  }
  
  @Override
  public final int parse(String jsonStr)
  {
    int code;
    try
    {
      this.json = new JSONObject(jsonStr);
      if (this.json.has("TagCode"))
      {
        String tagCode = this.json.getString("TagCode");
        if (tagCode != null) {
          code = Integer.parseInt(tagCode);
        } else {
          code = -1;
        }
        if (code == 0)
        {
          this.money = getLong("getMoney");
          // A grade of 0 or less leaves the session's profile grade unchanged.
          int vip = getInt("getVip");
          if (vip > 0) {
            SessionManager.getInstance().setProfileGrade(vip);
          }
          String taskListJson = getString("newUserTaskList");
          if (!TextUtils.isEmpty(taskListJson)) {
            try
            {
              JSONArray tasks = new JSONArray(taskListJson);
              int k = tasks.length();
              for (int j = 0; j < k; j++)
              {
                JSONObject localJSONObject = (JSONObject)tasks.get(j);
                // Only taskId, getMoney and status are stored on the task.
                UserTask task = new UserTask();
                if (localJSONObject.has("versionCode")) {
                  localJSONObject.getInt("versionCode");
                }
                if (localJSONObject.has("taskId")) {
                  task.taskId = localJSONObject.getInt("taskId");
                }
                if (localJSONObject.has("taskdesc")) {
                  localJSONObject.getString("taskdesc");
                }
                if (localJSONObject.has("getMoney")) {
                  task.money = localJSONObject.getInt("getMoney");
                }
                if (localJSONObject.has("taskReward")) {
                  localJSONObject.getString("taskReward");
                }
                if (localJSONObject.has("status")) {
                  task.status = localJSONObject.getInt("status");
                }
                this.taskList.add(task);
              }
            }
            catch (Exception localException)
            {
              localException.printStackTrace();
            }
          }
          // taskList is non-null until release, so items is replaced on every successful parse,
          // even when the staging list is empty.
          if (this.taskList != null)
          {
            this.taskInfo.items.clear();
            this.taskInfo.items.addAll(this.taskList);
          }
          if (getInt("checkedDays") > 0) {
            SessionManager.getInstance().isNeedLogin();
          }
          String checkinJson = getString("checkinReward");
          if (!TextUtils.isEmpty(checkinJson))
          {
            try
            {
              JSONArray rewards = new JSONArray(checkinJson);
              int length = rewards.length();
              for (int j = 0; j < length; j++)
              {
                JSONObject localJSONObject = (JSONObject)rewards.get(j);
                // Each entry may carry keys "1", "2" and "3", and later entries overwrite earlier
                // values for the same key; for example, [{"1":5},{"1":8,"2":10}] leaves {1=8,
                // 2=10}.
                if (localJSONObject.has("1")) {
                  this.checkinRewards.put(Integer.valueOf(1), Integer.valueOf(localJSONObject.getInt("1")));
                }
                if (localJSONObject.has("2")) {
                  this.checkinRewards.put(Integer.valueOf(2), Integer.valueOf(localJSONObject.getInt("2")));
                }
                if (localJSONObject.has("3")) {
                  this.checkinRewards.put(Integer.valueOf(3), Integer.valueOf(localJSONObject.getInt("3")));
                }
              }
            }
            catch (Exception localException)
            {
              localException.printStackTrace();
            }
            // index is replaced only when at least one reward was found, so an empty checkinReward
            // array keeps the previous contents.
            if (this.checkinRewards.size() > 0)
            {
              this.taskInfo.index.clear();
              this.taskInfo.index.putAll(this.checkinRewards);
            }
          }
          String rechargeJson = getString("firstRechargeReward");
          if (!TextUtils.isEmpty(rechargeJson)) {
            try
            {
              JSONArray rewards = new JSONArray(rechargeJson);
              for (int j = 0; j < rewards.length(); j++)
              {
                NamePair localNamePair = new NamePair();
                JSONObject localJSONObject = (JSONObject)rewards.get(j);
                if (localJSONObject.has("icon")) {
                  localNamePair.first = localJSONObject.getString("icon");
                }
                if (localJSONObject.has("desc")) {
                  localNamePair.second = localJSONObject.getString("desc");
                }
                // A pair is kept if either icon or desc is non-empty; an entry with neither is
                // dropped.
                if ((!TextUtils.isEmpty(localNamePair.second)) || (!TextUtils.isEmpty(localNamePair.first))) {
                  this.firstRechargeRewards.add(localNamePair);
                }
              }
              // Inside the try, so a failure partway through the array leaves history untouched
              // even if earlier pairs were parsed.
              if (this.firstRechargeRewards.size() > 0)
              {
                this.taskInfo.history.clear();
                this.taskInfo.history.addAll(this.firstRechargeRewards);
              }
            }
            catch (Exception localException)
            {
              localException.printStackTrace();
            }
          }
        }
      }
      else
      {
        code = -1;
      }
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
      // An outer failure returns -1, though sections parsed before it stay in taskInfo.
      code = -1;
    }
    return code;
  }
  
  /**
   * Nulls taskList and taskInfo but only clears the other two collections; getTaskInfo returns
   * null afterwards.
   */
  public final void release()
  {
    if (this.firstRechargeRewards != null) {
      this.firstRechargeRewards.clear();
    }
    if (this.taskList != null) {
      this.taskList.clear();
    }
    this.taskList = null;
    if (this.checkinRewards != null) {
      this.checkinRewards.clear();
    }
    this.json = null;
    this.taskInfo = null;
  }
}
