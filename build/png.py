# writes a small solid-colour PNG: png.py out.png RRGGBB [size]
import sys, zlib, struct
out, col = sys.argv[1], sys.argv[2]; n = int(sys.argv[3]) if len(sys.argv) > 3 else 48
r, g, b = (int(col[i:i+2], 16) for i in (0, 2, 4))
raw = b''.join(b'\x00' + bytes((r, g, b)) * n for _ in range(n))
def chunk(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
open(out, 'wb').write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', n, n, 8, 2, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))
