package com.smart.pressure.model;

import com.smart.pressure.config.Group;
import com.smart.pressure.config.Mode;
import com.smart.pressure.config.Status;

/**
 * <p>描述：试压仪上报的实时数据（压力单位公斤，时间单位秒）</p>
 */
public class RealData {
    private boolean testing;
    private Mode mode = Mode.NONE;
    private Group group = Group.NONE;
    private Status status = Status.IDLE;
    private int times;
    private float pressure_real;
    private float pressure_start;
    private float pressure_end;
    private int totalTime;
    private int realTime;

    public boolean isTesting() {
        return testing;
    }

    public void setTesting(boolean testing) {
        this.testing = testing;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public float getPressure_real() {
        return pressure_real;
    }

    public void setPressure_real(float pressure_real) {
        this.pressure_real = pressure_real;
    }

    public float getPressure_start() {
        return pressure_start;
    }

    public void setPressure_start(float pressure_start) {
        this.pressure_start = pressure_start;
    }

    public void setPressure_end(float pressure_end) {
        this.pressure_end = pressure_end;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getRealTime() {
        return realTime;
    }

    public void setRealTime(int realTime) {
        this.realTime = realTime;
    }
}
