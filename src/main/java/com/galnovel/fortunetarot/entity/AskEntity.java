/*
 * Serializable holder of the current matrixid and a list of MatrixItem entries. The two lookups
 * scan the list in order for the first item whose matrixid equals the current one, returning its
 * name or tip, or "" when none matches. Both matrixid and allmatrixs must be set before either
 * lookup is called.
 */
package com.galnovel.fortunetarot.entity;

import java.io.Serializable;
import java.util.List;

public class AskEntity  extends BaseEntity implements Serializable {
    private String matrixid;
    private List<MatrixItem> allmatrixs;

    public String getMatrixid() {
        return matrixid;
    }

    public void setMatrixid(String matrixid) {
        this.matrixid = matrixid;
    }

    public List<MatrixItem> getAllmatrixs() {
        return allmatrixs;
    }

    public void setAllmatrixs(List<MatrixItem> allmatrixs) {
        this.allmatrixs = allmatrixs;
    }

    /**
     * Non-static inner class, so each item keeps a reference to its enclosing AskEntity.
     */
    public class MatrixItem implements Serializable {
        private String matrixid;
        private String name;
        private String tip;

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getMatrixid() {
            return matrixid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setMatrixid(String matrixid) {
            this.matrixid = matrixid;
        }
    }

    public String getCurrentMatrixName(){
        String result = "";
        for(int i = 0;i<allmatrixs.size();i++){
            MatrixItem item = allmatrixs.get(i);
            // The first matching item wins, so for duplicate ids later items are never returned.
            // An item with a null matrixid simply does not match.
            if(matrixid.equals(item.getMatrixid())){
                result = item.getName();
                break;
            }
        }
        return result;
    }

    public String getCurrentMatrixTip(){
        String result = "";
        for(int i = 0;i<allmatrixs.size();i++){
            MatrixItem item = allmatrixs.get(i);
            // Same scan as getCurrentMatrixName, but it returns the tip, which may itself be null.
            if(matrixid.equals(item.getMatrixid())){
                result = item.getTip();
                break;
            }
        }
        return result;
    }
}
