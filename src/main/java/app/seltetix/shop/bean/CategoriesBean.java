/*
 * Holds the parsed two-level category tree, in which each top category holds its child categories.
 * selected, on child categories only, is the one mutable field, so a screen can mark the chosen
 * child in place.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * Goods categories answer: {status, msg, data: [category with childList...]}.
 */
public class CategoriesBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private int catId;
        private String catName;
        private List<ChildList> childList;

        public int getCatId() {
            return catId;
        }

        public String getCatName() {
            return catName;
        }

        public List<ChildList> getChildList() {
            return childList;
        }

        public static class ChildList {

            /**
             * Same id and name fields as the parent level, but in a class of its own.
             */
            private int catId;
            private String catName;
            /**
             * false until setSelected is called.
             */
            private boolean selected;

            public int getCatId() {
                return catId;
            }

            public String getCatName() {
                return catName;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
