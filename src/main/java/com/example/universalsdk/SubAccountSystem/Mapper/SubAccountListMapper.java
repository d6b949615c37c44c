/*
 * Starts as an empty list, so a new instance has no null list; entries are ChildLoginMapper
 * objects.
 */
package com.example.universalsdk.SubAccountSystem.Mapper;

import com.example.universalsdk.Mapper.BaseMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub-accounts of a main account.
 */
public class SubAccountListMapper extends BaseMapper {
    private List<ChildLoginMapper> data = new ArrayList<>();

    public List<ChildLoginMapper> getData() {
        return data;
    }
}
