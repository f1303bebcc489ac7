// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat): base of a message body.
package com.easemob.chat;

public abstract class MessageBody {
}
