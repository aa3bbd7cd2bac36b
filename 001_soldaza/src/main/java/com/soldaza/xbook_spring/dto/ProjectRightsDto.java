/*
 * A mutable bean that pairs one project id with three independent boolean rights flags. It has a
 * no-arg constructor with setters and a constructor that takes all fields.
 */
package com.soldaza.xbook_spring.dto;

/**
 * A simple wrapper to hold a project id as well as the users rights on that project
 */
public class ProjectRightsDto {

    /**
     * Boxed so it can be null, which it is after the no-arg constructor; the three flags then
     * default to false.
     */
    private Integer projectId;
    private boolean readRight;
    private boolean writeRight;
    private boolean editProjectRight;


    public ProjectRightsDto() {
    }

    public Integer getProjectId() {
        return this.projectId;
    }

    public boolean isReadRight() {
        return this.readRight;
    }

    public boolean isWriteRight() {
        return this.writeRight;
    }

    public boolean isEditProjectRight() {
        return this.editProjectRight;
    }

    public void setProjectId(final Integer projectId) {
        this.projectId = projectId;
    }

    public void setReadRight(final boolean readRight) {
        this.readRight = readRight;
    }

    public void setWriteRight(final boolean writeRight) {
        this.writeRight = writeRight;
    }

    public void setEditProjectRight(final boolean editProjectRight) {
        this.editProjectRight = editProjectRight;
    }
    /**
     * Arguments run id, read, write, edit; swapping two booleans still compiles, so callers must
     * keep this order.
     */
    public ProjectRightsDto(final Integer projectId, final boolean readRight, final boolean writeRight, final boolean editProjectRight) {
        this.projectId = projectId;
        this.readRight = readRight;
        this.writeRight = writeRight;
        this.editProjectRight = editProjectRight;
    }
}
