package com.bratetix.ksy;

import java.io.Serializable;

/**
 * 美颜参数的基类（金山基础美颜、FaceUnity 美颜各有自己的参数类）
 */
public abstract class BeautyConfigImp implements Serializable {
}
