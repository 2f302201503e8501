// Stand-in for FaceUnity's com.faceunity.entity.Effect: a sticker/prop effect.
package com.faceunity.entity;

public class Effect {
}
