/*
 * Describes one gift animation to play: its type, count, resource url and, after a failed load,
 * the string id of the error to show. Two tasks are equal when type, count and a non-null url all
 * match.
 */
package com.galmeto.meshow.room;

final class PlayTask
{
  int count;
  int errorStringId;
  int type;
  String zipUrl;

  PlayTask(GiftPlayerView paramGiftPlayerView)
  {
  }

  @Override
  public final boolean equals(Object paramObject)
  {
    if ((paramObject != null) && ((paramObject instanceof PlayTask)))
    {
      PlayTask localPlayTask = (PlayTask)paramObject;
      if ((localPlayTask.type == this.type) && (localPlayTask.count == this.count) && (localPlayTask.zipUrl != null) && (localPlayTask.zipUrl.equals(this.zipUrl)))
        return true;
    }
    return false;
  }

  @Override
  public final String toString()
  {
    return "[PlayTask:type = " + this.type + ", count = " + this.count + ", zipUrl = " + this.zipUrl + "]";
  }
}
