// Stand-in for the maker's framework (com.melnelor.bdf).
package com.melnelor.bdf.base.common.tree;

import com.melnelor.bdf.base.common.filter.Filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanWrapperImpl;

// A handle on a node plus an anchor node (isRoot: node == anchor); keys are read once, at build.
public class Tree<T, K> {
    private final Node<T, K> node;
    private final Node<T, K> anchor;
    private final String parentKeyName;

    @SuppressWarnings("unchecked")
    public Tree(Collection<? extends T> datas) {
        T first = datas.stream().filter(Objects::nonNull).findFirst().orElse(null);
        boolean member = first != null && new BeanWrapperImpl(first).isReadableProperty("memberGuid");
        String keyName = member ? "memberGuid" : "guid";
        parentKeyName = member ? "roleGuid" : "parentGuid";
        List<Node<T, K>> nodes = new ArrayList<>();
        Map<K, Node<T, K>> index = new HashMap<>();
        for (T data : datas) {
            Node<T, K> n = new Node<>(data, (K) read(data, keyName), false);
            nodes.add(n);
            index.putIfAbsent(n.key, n);
        }
        List<Node<T, K>> tops = new ArrayList<>();
        for (Node<T, K> n : nodes) {
            Object parentKey = read(n.data, parentKeyName);
            Node<T, K> p = StringUtils.isBlank(Objects.toString(parentKey, null)) ? null : index.get(parentKey);
            if (p == null || p == n) {
                tops.add(n);
            } else {
                p.add(n);
            }
        }
        if (tops.size() == 1) {
            node = tops.get(0);
        } else {
            node = new Node<>(null, null, true);
            tops.forEach(node::add);
        }
        anchor = node;
    }

    private Tree(Node<T, K> node, Node<T, K> anchor, String parentKeyName) {
        this.node = node;
        this.anchor = anchor;
        this.parentKeyName = parentKeyName;
    }

    public T getData() {
        return node.data;
    }

    public void setData(T data) {
        node.data = data;
    }

    @SuppressWarnings("unchecked")
    public K getParentKey() {
        return node.data == null ? null : (K) read(node.data, parentKeyName);
    }

    public List<Tree<T, K>> getChildren() {
        List<Tree<T, K>> children = new ArrayList<>();
        node.children.forEach(c -> children.add(new Tree<>(c, anchor, parentKeyName)));
        return children;
    }

    public Tree<T, K> getParent() {
        return node.parent == null ? null : new Tree<>(node.parent, anchor, parentKeyName);
    }

    public boolean isVirtualRoot() {
        return node.virtual;
    }

    public boolean isRoot() {
        return node == anchor;
    }

    public Tree<T, K> get(K key) {
        Node<T, K> found = key == null ? null : find(node, key);
        return found == null ? null : new Tree<>(found, node, parentKeyName);
    }

    public List<T> toDatas() {
        List<T> datas = new ArrayList<>();
        collect(node, datas);
        return datas;
    }

    public Tree<T, K> filter(Filter<Tree<T, K>> filter) {
        Node<T, K> root = new Node<>(null, null, true);
        filter(node, root, filter);
        return new Tree<>(root, root, parentKeyName);
    }

    private void filter(Node<T, K> n, Node<T, K> into, Filter<Tree<T, K>> filter) {
        if (!n.virtual && filter.accept(new Tree<>(n, anchor, parentKeyName))) {
            Node<T, K> copy = new Node<>(n.data, n.key, false);
            into.add(copy);
            into = copy;
        }
        for (Node<T, K> c : n.children) {
            filter(c, into, filter);
        }
    }

    private static <T, K> Node<T, K> find(Node<T, K> n, K key) {
        if (!n.virtual && key.equals(n.key)) {
            return n;
        }
        for (Node<T, K> c : n.children) {
            Node<T, K> found = find(c, key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T, K> void collect(Node<T, K> n, List<T> datas) {
        if (!n.virtual) {
            datas.add(n.data);
        }
        n.children.forEach(c -> collect(c, datas));
    }

    private static Object read(Object bean, String name) {
        return new BeanWrapperImpl(bean).getPropertyValue(name);
    }

    private static final class Node<T, K> {
        T data;
        final K key;
        final boolean virtual;
        Node<T, K> parent;
        final List<Node<T, K>> children = new ArrayList<>();

        Node(T data, K key, boolean virtual) {
            this.data = data;
            this.key = key;
            this.virtual = virtual;
        }

        void add(Node<T, K> child) {
            child.parent = this;
            children.add(child);
        }
    }
}
