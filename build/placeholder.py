#!/usr/bin/env python3
"""Writes a plain placeholder picture: one solid colour, as a small PNG.
Usage: placeholder.py OUT.png WIDTH HEIGHT RRGGBB[AA]"""
import struct, sys, zlib

def png(path, w, h, rgba):
    raw = b''.join(b'\x00' + bytes(rgba) * w for _ in range(h))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))

if __name__ == '__main__':
    out, w, h, c = sys.argv[1], int(sys.argv[2]), int(sys.argv[3]), sys.argv[4]
    c = c + 'ff' if len(c) == 6 else c
    png(out, w, h, [int(c[i:i + 2], 16) for i in range(0, 8, 2)])
