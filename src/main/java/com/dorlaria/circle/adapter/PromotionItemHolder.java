package com.dorlaria.circle.adapter;

// 推广item
public class PromotionItemHolder
{
}
