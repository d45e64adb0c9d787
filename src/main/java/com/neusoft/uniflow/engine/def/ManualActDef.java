/*
 * Manual activity definition that keeps its participants as Operator objects.
 */
package com.neusoft.uniflow.engine.def;

import com.neusoft.uniflow.engine.operator.Operator;

import java.util.Vector;

/**
 * 手动活动节点属性定义.定义了Manual节点的操作人员
 */

public class ManualActDef extends ActivityDef {

  /**
   * Manual活动参与者列表
   */
  private Vector participants = new Vector();

  public ManualActDef(String id, String versionName) {
    super(id, versionName);
  }

  public ManualActDef() {
    super();
  }

  /**
   * Returns the live list, so edits change this definition.
   */
  public Vector getParticipants() {
    return participants;
  }

  public void setParticipants(Vector participants) {
    this.participants = participants;
  }


  /**
   * 获取活动参与者列表的副本,修改返回值不影响原列表.
   *
   * @return
   */
  public Vector getActParticipants() {
    // Casts and clones each element, so a non-Operator element throws ClassCastException. The copy
    // keeps the original size and order.
    Vector parti = new Vector();
    for (int i = 0; i < participants.size(); i++) {
      Operator opr = (Operator) participants.get(i);
	  Operator opertor = (Operator)opr.clone();
      parti.add(opertor);
    }
    return parti;
  }

}
