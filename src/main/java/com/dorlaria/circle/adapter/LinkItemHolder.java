package com.dorlaria.circle.adapter;

// 含连接的item
public class LinkItemHolder
{
}
