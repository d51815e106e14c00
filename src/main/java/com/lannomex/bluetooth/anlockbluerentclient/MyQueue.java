/*
 * First-in, first-out queue of SendFrame objects on a LinkedList: offer appends at the tail and
 * poll removes from the head.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import java.util.LinkedList;

/**
 * 一个简单的队列
 */

public class MyQueue
{
    private LinkedList<SendFrame> qlist;

    public MyQueue() {
        qlist = new LinkedList<SendFrame>();
    }

    public void offer(SendFrame o) {
        qlist.addLast(o);
    }

    /**
     * poll and getlast throw NoSuchElementException when empty, so check isEmpty first.
     */
    public SendFrame poll() {
        return qlist.removeFirst();
    }

    public SendFrame getlast()
    {
        return qlist.getLast();
    }

    public boolean isEmpty() {
        return qlist.isEmpty();
    }

    public void clear()
    {
        qlist.clear();
    }

}
