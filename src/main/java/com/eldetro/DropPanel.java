package com.eldetro;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

class DropPanel extends JPanel implements DropTargetListener {

    private static String[] strings;

    static {
        final String s1 = decode("\u007f\u0006W");
        final String s2 = decode("@5mMZK#o\u0002=G5|I");
        strings = new String[] {s1, s2};
    }

    // XOR-decodes a string with a repeating five-value key
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    DropTarget dropTarget;
    final PhotoView owner;

    public DropPanel(PhotoView owner) {
        this.owner = owner;
        dropTarget = new DropTarget(this, (DropTargetListener)this);
    }

    public void dragEnter(DropTargetDragEvent dtde) {
        dtde.acceptDrag(DnDConstants.ACTION_COPY);
    }

    public void dragExit(DropTargetEvent event) {
    }

    public void dragOver(DropTargetDragEvent dtde) {
    }

    public void drop(DropTargetDropEvent event) {
        try {
            final Transferable tr = event.getTransferable();
            final DataFlavor[] flavors = tr.getTransferDataFlavors();
            DataFlavor acceptedFlavor = null;
            for (int i = 0; i < flavors.length; i++) {
                if (acceptedFlavor == null) {
                    if (flavors[i].equals(DataFlavor.javaFileListFlavor) ||
                            flavors[i].getRepresentationClass().getName().endsWith(strings[0])) {
                        acceptedFlavor = flavors[i];
                    }
                }
                if (flavors[i].getRepresentationClass().getName().equals(strings[1])) {
                    acceptedFlavor = flavors[i];
                }
            }
            if (acceptedFlavor == null) {
                event.rejectDrop();
            } else {
                event.acceptDrop(DnDConstants.ACTION_COPY);
                DataFlavor flavor = acceptedFlavor;
                if (flavor.getRepresentationClass().getName().equals(strings[1])) {
                    Image imageSource = (Image)tr.getTransferData(flavor);
                    PhotoView.setImage(owner, imageSource);
                    PhotoView.setFile(owner, null);
                    PhotoView.getImageLabel(owner).setIcon((new ScaledImage(PhotoView.getImage(owner)
                            ,360, 480, true)).scaledIcon());
                    event.dropComplete(true);
                    event.getDropTargetContext().dropComplete(true);
                    return;
                }
                if (flavor.equals(DataFlavor.javaFileListFlavor)) {
                    for (Iterator i = ((List)tr.getTransferData(flavor)).iterator(); i.hasNext();) {
                        File file = (File)i.next();
                        PhotoView.setFile(owner, file);
                        PhotoView.setImage(owner, ImageUtil.readImageFile(file));
                        PhotoView.getImageLabel(owner).setIcon((new ScaledImage(PhotoView.getImage(owner)
                                ,360, 480, true)).scaledIcon());
                        break;
                    }
                } else {
                    URL url = (URL)tr.getTransferData(flavor);
                    PhotoView.setImage(owner, ImageUtil.readImageUrl(url));
                    PhotoView.setFile(owner, null);
                    PhotoView.getImageLabel(owner).setIcon((new ScaledImage(PhotoView.getImage(owner)
                            ,360, 480, true)).scaledIcon());
                }
                event.dropComplete(true);
                event.getDropTargetContext().dropComplete(true);
            }

        } catch (IOException io) {
            event.dropComplete(false);
        } catch (UnsupportedFlavorException ufe) {
            event.dropComplete(false);
        }

    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

}
