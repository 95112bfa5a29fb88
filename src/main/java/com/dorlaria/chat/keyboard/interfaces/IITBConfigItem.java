package com.dorlaria.chat.keyboard.interfaces;

/**
 * 描述：ITBConfigItem;智能面板配置数据UI;
 */
public interface IITBConfigItem {
}
