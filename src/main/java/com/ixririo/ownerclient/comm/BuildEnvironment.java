package com.ixririo.ownerclient.comm;

/**
 * 编译环境
 */
public enum BuildEnvironment {
    development,//开发
    test, //测试
    pre_production, //预上线
    custom; //自定义
}
